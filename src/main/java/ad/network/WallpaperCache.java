/*
 * Provides a background bitmap, read from a cached JPEG in the app's files dir or else taken from
 * the system wallpaper and blurred. Two FutureTasks run the same loadWallpaper so each can be
 * started and awaited on its own; the await methods wait up to 5 seconds and return null on any
 * failure. Each load also schedules a background job that reads the system wallpaper again,
 * compresses it and rewrites the cache file for later launches. Results land in the shared bitmap
 * field and the ready flag.
 */
package ad.network;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.dualspace.account.util.BitmapUtil;
import com.oblelor.mulapp.dualspace.account.util.BlurUtil;
import com.oblelor.mulapp.framework.utils.AppContext;
import com.oblelor.mulapp.framework.utils.ThreadUtils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WallpaperCache {

    private static final String WALLPAPER_FILE = "wallpaper_bg.jpg";

    private static volatile WallpaperCache instance = null;

    public static WallpaperCache getInstance() {
        if (instance == null) {
            synchronized (AppListManager.class) {
                if (instance == null) {
                    instance = new WallpaperCache();
                }
            }
        }

        return instance;
    }

    private Context context;
    /**
     * Holds the most recent successful load and stays null until one succeeds or when neither
     * source gives a bitmap.
     */
    private Bitmap bitmap;
    /**
     * Set to true when a load finishes, even when no bitmap was found.
     */
    public volatile boolean ready;

    private WallpaperCache() {
        context = AppContext.get();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Each FutureTask runs only once, so a second startLoad does no new work; wallpaperTask is a
     * separate task with the same body.
     */
    FutureTask<Bitmap> loadTask = new FutureTask<>(new Callable<Bitmap>() {

        @Override
        public Bitmap call() {
            long start = System.currentTimeMillis();
            Bitmap bitmap = loadWallpaper();
            LogUtil.info("SuperBoostApplication", "preloadWallpaperBitmap time " + (System.currentTimeMillis() - start));

            return bitmap;
        }
    });

    FutureTask<Bitmap> wallpaperTask = new FutureTask<>(new Callable<Bitmap>() {

        @Override
        public Bitmap call() {
            long start = System.currentTimeMillis();
            Bitmap bitmap = loadWallpaper();
            LogUtil.info("SuperBoostApplication", "preloadWallpaperBitmap time " + (System.currentTimeMillis() - start));
            return bitmap;
        }
    });


    /**
     * Waits up to 5 seconds and returns null after reporting an interruption, failure or timeout.
     */
    public Bitmap awaitWallpaper() {
        try {
            return loadTask.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            CrashReporter.report(e);
        } catch (ExecutionException e) {
            CrashReporter.report(e);
        } catch (TimeoutException e) {
            CrashReporter.report(e);
        }
        return null;
    }

    public Bitmap awaitSecondaryWallpaper() {
        try {
            return wallpaperTask.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            CrashReporter.report(e);
        } catch (ExecutionException e) {
            CrashReporter.report(e);
        } catch (TimeoutException e) {
            CrashReporter.report(e);
        }
        return null;
    }

    public void startLoad() {
        ThreadUtils.runInBackground(loadTask);
    }

    public void startSecondaryLoad() {
        ThreadUtils.runInBackground(wallpaperTask);
    }

    /**
     * Reflects only loadTask; wallpaperTask is not considered.
     */
    public boolean isLoaded() {
        return loadTask.isDone();
    }

    /**
     * A decodable cache file wins, but saveBlurred(null) still refreshes the cache from the system
     * wallpaper in the background. When the file is missing or cannot be decoded, the system
     * wallpaper is read instead and written to the cache. When both fail, the earlier bitmap
     * value, possibly null, is returned.
     */
    private Bitmap loadWallpaper() {
        File file = new File(getFilesDirectory(), WALLPAPER_FILE);
        if (file.exists()) {
            Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
            saveBlurred(null);
            if (b != null) {
                bitmap = b;
                ready = true;
                return bitmap;
            }
        }

        Bitmap b = readSystemWallpaper();
        if (b != null) {
            bitmap = b;
            saveBlurred(bitmap);
        }
        ready = true;
        return bitmap;
    }

    /**
     * Runs in the background. A null source means the system wallpaper is read again, and the
     * bitmap is compressed before it is saved as the cache file.
     */
    private void saveBlurred(final Bitmap source) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap b = source;
                if (b == null) {
                    b = readSystemWallpaper();
                }
                if (b != null) {
                    Bitmap tmp = BitmapUtil.compressBitmapQuality(b);
                    saveToFile(tmp);
                }
            }
        });
    }

    /**
     * Converts the wallpaper drawable to a bitmap and blurs it with radius 25. It falls back to
     * the unblurred bitmap when blurring returns null and returns null when there is no drawable,
     * so the cache usually holds a blurred image.
     */
    @Nullable
    private Bitmap readSystemWallpaper() {
        Bitmap result = null;
        WallpaperManager wallpaperManager =
                WallpaperManager.getInstance(context);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        if (wallpaperDrawable != null) {
            Bitmap origin = BitmapUtil.drawableToBitmap(wallpaperDrawable);
            Bitmap blurred = BlurUtil.blurBitmap(SuperBoostApplication.getContext(), origin, 25f);
            if (blurred != null) {
                result = blurred;
            } else if (origin != null) {
                result = origin;
            }
        }
        return result;
    }

    /**
     * Writes nothing when the files dir is null or does not exist.
     */
    private void saveToFile(Bitmap bitmap) {
        File file = getFilesDirectory();
        if (file != null && file.exists()) {
            BitmapUtil.saveBitmap(bitmap, file.getAbsolutePath(), WALLPAPER_FILE, Bitmap.CompressFormat.JPEG);
        }
    }

    private File getFilesDirectory() {
        return context.getFilesDir();
    }
}
