/*
 * Runs APK and image downloads on a shared pool of three threads, skipping the network when a
 * usable file is already on disk. Callers first get an item from a getOrCreate method, which
 * caches items by URL so repeat requests share one object. They then pass it to enqueueApk or
 * enqueueImage, which reuse, delete or fetch the file and then call submit. submit wraps the item
 * in a FileDownloadTask and relays its events to the item's DownloadCallback on the main thread.
 */
package ad.network;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.application.SuperBoostApplication;
import com.oblelor.mulapp.framework.utils.AppContext;
import com.oblelor.mulapp.framework.utils.FileHashUtils;
import com.oblelor.mulapp.framework.utils.NetworkUtil;
import com.oblelor.mulapp.framework.utils.ThreadUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    static final String TAG = "DownloadMgr";
    /**
     * Size of the fixed thread pool; further submitted items wait in the executor's queue.
     */
    private final static int MAX_CONCURRENT_DOWNLOADS = 3;

    public static final String CODE_PRIMARY = "10001";
    public static final String CODE_SECONDARY = "20001";
    public static final String CODE_TERTIARY = "20002";


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DownloadManager instance = null;

    private final Map<String, DownloadItem.VersionedDownloadItem> apkItems = new ConcurrentHashMap<>();
    /**
     * Keyed by URL and shared by getOrCreateImageItem and getOrCreateFileItem, so a URL requested
     * through both gets whichever item was created first, including its path.
     */
    private final Map<String, DownloadItem.Md5DownloadItem> imageItems = new ConcurrentHashMap<>();

    private ExecutorService executor;

    private DownloadManager() {
        executor = Executors.newFixedThreadPool(MAX_CONCURRENT_DOWNLOADS);
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * submit task for apk_downloaded
     */
    public synchronized void enqueueApk(DownloadItem apkItem) {
        // The cast needs an item from getOrCreateApkItem; any other DownloadItem throws
        // ClassCastException.
        DownloadItem.VersionedDownloadItem apk = (DownloadItem.VersionedDownloadItem) apkItem;
        File file = new File(apkItem.filePath);

        if (apk.deleteFileFirst) {
            if (file.exists()) {
                file.delete();
            }
        } else {
            // if apk_downloaded exists and version is equal or above
            // then simply we don't need to download again
            if (file.exists()) {
                // An existing APK is reused only if the package manager can parse it and its
                // versionCode is at least the requested one. For example, 42 on disk against 40
                // requested reports onFinished(path, true) with no download, while an unparseable
                // or older file is deleted and fetched again.
                PackageInfo info = AppContext.get().getPackageManager()
                        .getPackageArchiveInfo(apkItem.filePath, PackageManager.GET_ACTIVITIES);
                if (info != null && info.versionCode >= apk.versionCode) {
                    if (apkItem.listener != null) {
                        apkItem.listener.onFinished(apkItem.filePath, true);
                    }
                    return;
                }
                file.delete();
            }
        }

        submit(apkItem);
    }

    public synchronized void enqueueImage(DownloadItem imgItem) {
        // Needs an Md5DownloadItem, as created by getOrCreateImageItem or getOrCreateFileItem.
        DownloadItem.Md5DownloadItem md5Item = (DownloadItem.Md5DownloadItem) imgItem;
        File file = new File(imgItem.filePath);

        if (md5Item.deleteFileFirst) {
            if (file.exists()) {
                file.delete();
            }
        } else {
            // if image exists and the MD5 is equal then simply we don't need
            // to download again
            if (file.exists()) {
                // With an expected MD5 the file is hashed and reused only on an exact string
                // match; without one, any existing file is taken as complete.
                if (!TextUtils.isEmpty(md5Item.md5)) {
                    if (FileHashUtils.fileMd5(file).equals(md5Item.md5)) {
                        if (imgItem.listener != null) {
                            imgItem.listener.onFinished(imgItem.filePath, true);
                        }
                        return;
                    }
                    file.delete();
                } else {
                    if (imgItem.listener != null) {
                        imgItem.listener.onFinished(imgItem.filePath, true);
                    }
                    return;
                }
            }
        }

        submit(imgItem);
    }

    /**
     * On reuse only versionCode and listener are refreshed; id, deleteFirst and the path from the
     * first call are kept.
     */
    public DownloadItem getOrCreateApkItem(String id, String url, long versionCode, boolean deleteFirst, DownloadCallback listener) {
        DownloadItem.VersionedDownloadItem item = apkItems.get(url);
        if (item == null) {
            item = new DownloadItem.VersionedDownloadItem(id, url, ApkPathResolver.apkPathForUrl(url), deleteFirst, versionCode, listener);
            apkItems.put(url, item);
        } else {
            item.versionCode = versionCode;
            item.listener = listener;
        }
        return item;
    }

    /**
     * The path is the image cache entry named by the URL's MD5; on reuse only the listener
     * changes, so md5 and deleteFirst keep their first values.
     */
    public DownloadItem getOrCreateImageItem(String id, String url, String md5, boolean deleteFirst, DownloadCallback listener) {
        DownloadItem.Md5DownloadItem item = imageItems.get(url);
        if (item == null) {
            item = new DownloadItem.Md5DownloadItem(id, url, ImageCache.imagePathForUrl(url), deleteFirst, md5, listener);
            imageItems.put(url, item);
        } else {
            item.listener = listener;
        }
        return item;
    }

    /**
     * Like getOrCreateImageItem but with a caller-chosen path, which is ignored when an item for
     * the URL already exists.
     */
    public DownloadItem getOrCreateFileItem(String id, String url, String md5, String path, boolean deleteFirst, DownloadCallback listener) {
        DownloadItem.Md5DownloadItem item = imageItems.get(url);
        if (item == null) {
            item = new DownloadItem.Md5DownloadItem(id, url, path, deleteFirst, md5, listener);
            imageItems.put(url, item);
        } else {
            item.listener = listener;
        }
        return item;
    }


    /**
     * Main-thread handler, so every DownloadCallback method that submit triggers runs on the UI
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public void submit(final DownloadItem item) {
        // An item already handed to the executor is not submitted again until its task reports
        // done or error.
        if (item.queued) return;

        // Without a connection the user sees a toast and the callback's onError fires at once,
        // with nothing queued.
        if (!NetworkUtil.isConnected()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SuperBoostApplication.getInstance(),
                            SuperBoostApplication.getInstance().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                }
            });

            if (item.listener != null) {
                item.listener.onError();
            }
            return;
        }

        executor.execute(new Runnable() {
            // Last whole percent sent to the callback, so progress values that truncate to the
            // same integer, such as 12.1 and 12.9, produce a single onProgress("12").
            int progress = 0;
            @Override
            public void run() {
                FileDownloadTask task = new FileDownloadTask(item);

                task.addListener(new FileDownloadTask.DownloadListener() {
                    @Override
                    public void onStart() {
                        progress = 0;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (item.listener != null) {
                                    item.listener.onStart();
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final float percentage) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (item.listener != null) {
                                    int percent = (int) percentage;
                                    if (percent != progress) {
                                        item.listener.onProgress(String.valueOf(percent));
                                    }
                                    progress = percent;
                                }
                            }
                        });
                    }

                    @Override
                    public void onDone() {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // queued is cleared before the callback runs, so a listener may
                                // resubmit the item from onFinished or onError.
                                item.queued = false;
                                if (item.listener != null) {
                                    // exists=false marks a fresh download; the reuse paths in the
                                    // enqueue methods pass true.
                                    item.listener.onFinished(item.filePath, false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.debugArgs("HUDEBUG_error", e.getMessage());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                item.queued = false;
                                if (item.listener != null) {
                                    item.listener.onError();
                                }
                            }
                        });
                    }
                });

                task.start();
            }
        });

        item.queued = true;
    }

    /**
     * Download events for consumers: submit delivers them on the main thread, while the enqueue
     * methods call onFinished directly on the caller's thread when a file is reused.
     */
    public interface DownloadCallback {
        void onStart();

        void onProgress(String percent);

        void onFinished(String absolutePath, boolean exists);

        void onError();
    }
}
