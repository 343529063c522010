/*
 * loadCached does its work on a two-thread pool. On a cache miss it downloads through download
 * into the cache file, decodes the file, and posts the bitmap or an error message to the callback
 * through the main-thread handler. The cache file name is derived from the URL alone, so a cached
 * file is reused by later calls with the same URL.
 */
package com.app.core.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import ad.network.HttpClient;
import ad.network.HttpRequest;
import ad.network.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL (over HttpClient) into a file cache in the cache folder, then decodes them. Loading runs in the background and
 * the callback runs on the main thread. URLs under file:///android_asset/ are read from the assets.
 */
public class ResourceLoader {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static ResourceLoader instance;
    private final Context context;
    private final File cacheDir;
    /**
     * Two threads, so at most two loads run at once and the rest wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ResourceLoader(Context context) {
        this.context = context;
        this.cacheDir = new File(context.getCacheDir(), "resource_cache");
    }

    public static synchronized ResourceLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** Loads url, from the cache when it holds it; a null callback only fills the cache. */
    public void loadCached(final String url, final BitmapFactory.Options options, final BitmapCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    // The name is the hex hash code of the URL followed by its length. A
                    // 40-character URL gives a name of the form "<hex>_40".
                    File file = new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
                    if (!file.exists()) {
                        download(url, file);
                    }
                    // A decode that returns null becomes the "not an image" failure. The
                    // downloaded file stays in the cache.
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bitmap == null) {
                        error = "not an image";
                    }
                } catch (Exception e) {
                    // Any exception from the download or the decode ends up as its toString in the
                    // failure message.
                    error = String.valueOf(e);
                }
                final Bitmap result = bitmap;
                final String message = error;
                // With a null callback the file is still downloaded and decoded, only nothing is
                // posted.
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                callback.onLoaded(result);
                            } else {
                                // The failure code is always -1, and the detail is only in the
                                // message.
                                callback.onFailed(-1, message);
                            }
                        }
                    });
                }
            }
        });
    }

    private void download(String url, File file) throws Exception {
        InputStream in;
        if (url.startsWith(ASSET_PREFIX)) {
            in = context.getAssets().open(url.substring(ASSET_PREFIX.length()));
        } else {
            HttpResponse response = new HttpClient().newCall(new HttpRequest.Builder().url(url).get().build()).execute();
            if (!response.isSuccessful()) {
                // A response that is not successful, for example 404, throws "HTTP 404", which
                // loadCached reports as the failure message.
                throw new IOException("HTTP " + response.code());
            }
            in = response.body().byteStream();
        }
        // The cache folder is created on demand before the first write.
        cacheDir.mkdirs();
        // Bytes go to a ".part" file first, so an interrupted copy never leaves a file under the
        // cache name. The next attempt overwrites the partial file.
        File part = new File(file.getPath() + ".part");
        try (InputStream input = in; OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // Only a completed copy is renamed. A failed rename throws instead of leaving a half
        // state.
        if (!part.renameTo(file)) {
            throw new IOException("cache write failed");
        }
    }
}
