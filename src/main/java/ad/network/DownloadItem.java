/*
 * Holds the state of one download: id, source URL, target path, status, progress, queue flag and
 * callback. Subclasses add the version code or MD5 that DownloadManager checks before fetching.
 */
package ad.network;

import android.text.TextUtils;

public class DownloadItem {
    public String id = "";
    public String url = "";
    public String filePath = "";
    private int status = 0;
    public DownloadManager.DownloadCallback listener;
    public float progress = 0.0f;
    /**
     * Set by DownloadManager.submit once the task is handed to the executor, and cleared on the
     * main thread when it finishes or fails; while true, further submits are ignored.
     */
    public boolean queued = false;
    /**
     * When true, the enqueue methods delete any existing file instead of checking whether it can
     * be reused.
     */
    public boolean deleteFileFirst = false;

    public DownloadItem(String id, String url, String filePath, boolean deleteFirst, DownloadManager.DownloadCallback listener) {
        // Rejects an empty id, url or path and any URL for which UrlUtils.parse returns null, so
        // every constructed item carries usable download fields.
        if (TextUtils.isEmpty(id)
                || TextUtils.isEmpty(url)
                || TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("DownloadItem id/url/filePath is empty.");
        }

        if (UrlUtils.parse(url) == null) {
            throw new IllegalArgumentException("DownloadItem unexpected url: " + url);
        }

        this.id = id;
        this.filePath = filePath;
        this.url = url;
        this.listener = listener;
        deleteFileFirst = deleteFirst;

    }

    @Override
    public String toString() {
        return "DownloadItem{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", status=" + status +
                ", progress=" + progress +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class VersionedDownloadItem extends DownloadItem {
        /**
         * Minimum versionCode an existing APK must have to be reused instead of downloaded;
         * getOrCreateApkItem overwrites it when the item is reused.
         */
        public long versionCode;

        public VersionedDownloadItem(String id, String url, String filePath,
                                     boolean deleteFirst, long versionCode, DownloadManager.DownloadCallback listener) {
            super(id, url, filePath, deleteFirst,listener);
            this.versionCode = versionCode;
        }
    }

    public static class Md5DownloadItem extends DownloadItem {
        /**
         * Expected MD5 of the file; when empty, an existing file is accepted without hashing.
         */
        public String md5;

        public Md5DownloadItem(String id, String url, String filePath, boolean deleteFirst,
                               String md5, DownloadManager.DownloadCallback listener) {
            super(id, url, filePath, deleteFirst, listener);
            this.md5 = md5;
        }
    }
}
