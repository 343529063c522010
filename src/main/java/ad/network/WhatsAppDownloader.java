/*
 * Singleton that starts an APK download through DownloadManager and forwards each download event
 * to the caller's callback after recording a DOWNLOAD statistics event.
 */
package ad.network;

public class WhatsAppDownloader {

    public final static String DOWNLOAD_URL = "https://downloads.example/hw/download/whats.apk";

    private volatile static WhatsAppDownloader instance = null;

    private WhatsAppDownloader() {
    }

    public static WhatsAppDownloader getInstance() {
        if (instance == null) {
            synchronized (WhatsAppDownloader.class) {
                if (instance == null) {
                    instance = new WhatsAppDownloader();
                }
            }
        }

        return instance;
    }

    /**
     * Builds or reuses the download item for CODE_PRIMARY, with the URL and version taken from
     * AppSettings, then enqueues it. A null callback is allowed, since the wrapper checks it
     * before each forward.
     */
    public void startDownload(final DownloadManager.DownloadCallback callback) {
        final DownloadItem item = DownloadManager.getInstance().getOrCreateApkItem(
                DownloadManager.CODE_PRIMARY, AppSettings.getWhatsappApkUrl(), AppSettings.getUpdateWhatsappVersion(), false,
                new DownloadManager.DownloadCallback() {
                    @Override
                    public void onStart() {
                        Statistics.getInstance().sendNormal("DOWNLOAD", "down_start", false);
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onProgress(String progress) {
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }

                    @Override
                    public void onFinished(String filePath, boolean fileAlreadyExist) {
                        // down_finish is recorded only when the file was not already present, so a
                        // file already on disk is not counted as a new download.
                        if (!fileAlreadyExist) {
                            Statistics.getInstance().sendNormal("DOWNLOAD", "down_finish", false);
                        }
                        if (callback != null) {
                            callback.onFinished(filePath, fileAlreadyExist);
                        }
                    }

                    @Override
                    public void onError() {
                        Statistics.getInstance().sendNormal("DOWNLOAD", "down_fail", false);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
        // Enqueued only after the item exists, so the wrapper callbacks are attached before any
        // download event.
        DownloadManager.getInstance().enqueueApk(item);
    }
}
