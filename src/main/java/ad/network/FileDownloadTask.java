/*
 * Downloads one DownloadItem's URL into a .tmp file beside the target, resuming from the tmp
 * file's length with an HTTP Range header, and copies it to the final path when the stream ends.
 * start() runs synchronously on the caller's thread and reports onStart, onProgress, onDone or
 * onError to each registered listener, the first of which only logs. pause() and cancel() set
 * volatile flags that the read loop checks after each buffer, and cancel also deletes the tmp
 * file. reset() clears the flags when start() returns, so the task can be started again.
 */
package ad.network;

import android.text.TextUtils;
import android.util.Log;

import com.oblelor.mulapp.framework.utils.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileDownloadTask {
    private static final String TAG = "FlashGet";
    private static HttpClient httpClient = new HttpClient();
    /**
     * Bytes read per loop pass, which sets how often progress is reported and pause is checked.
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    /**
     * Assumed remaining size when no usable Content-Length arrives, so progress still rises but
     * never reaches 100.
     */
    private static final long DEFAULT_LENGTH = 5 * 1024;
    private static final String CONTENT_LENGTH_HEADER = "Content-Length";


    private final DownloadItem item;
    private final String tempPath;

    DownloadListener progressListener = new DownloadListener() {
        @Override
        public void onStart() {
            LogUtil.debugArgs(TAG, "onStart() called " + item.id);
        }

        @Override
        public void onProgress(float percent) {
        }

        @Override
        public void onDone() {
            LogUtil.debugArgs(TAG, "onDone() called " + item.id);
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.debugArgs(TAG, "onError() called with: e = [" + Log.getStackTraceString(e) + "]" + item.id);
        }
    };


    /**
     * Copy-on-write so listeners can be added while a download iterates over them; the logging
     * listener stays first because addListener appends.
     */
    private CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>(
            Arrays.asList(progressListener));

    // to pause a download
    private volatile boolean paused = false;
    // set by cancel(): the temp file is deleted when the download aborts
    private volatile boolean removeFileOnAbort = false;
    /**
     * True while start() runs; toggleDownload uses it to choose between pausing and starting.
     */
    private volatile boolean running = false;

    public FileDownloadTask(DownloadItem item) {
        this.item = item;
        this.tempPath = tempPathFor(item.filePath);
    }

    public static String tempPathFor(String filePath) {
        return filePath + ".tmp";
    }

    public boolean addListener(DownloadListener listener) {
        return listeners.add(listener);
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        removeFileOnAbort = true;
        paused = true;
    }

    public void start() {
        running = true;
        final File dest = new File(item.filePath);

        // if file is complete
        if (dest.exists()) {
            // A file already at the target path is reported as done without any request.
            for (DownloadListener listener : listeners) {
                listener.onDone();
            }
            reset();
            return;
        }

        final File tempDest = new File(tempPath);
        long len;

        // An existing tmp file is a partial download whose length is where the range starts;
        // otherwise the parent directories and an empty tmp file are created and the range starts
        // at 0.
        if (tempDest.exists()) {
            len = tempDest.length();
        } else {
            FileUtils.makeDirs(tempDest.getParent());
            try {
                LogUtil.info(TAG, "created:  dest  :: " + tempDest.createNewFile() + "  " + tempDest);
                len = 0;
            } catch (IOException e) {
                for (DownloadListener listener : listeners) {
                    listener.onError(e);
                }
                reset();
                return;
            }
        }

        for (DownloadListener listener : listeners) {
            listener.onStart();
        }

        for (DownloadListener listener : listeners) {
            listener.onProgress(0);
        }

        // Open-ended range from the bytes already held: a 3000-byte tmp file gives "bytes=3000-",
        // and 0 asks for the whole file.
        String rangeVal = String.format("bytes=%s-", len);
        InputStream input = null;
        BufferedOutput output = null;

        try {
            HttpRequest request = new HttpRequest.Builder().url(item.url)
                    .get()
                    .header("Range", rangeVal)
                    .build();
            HttpResponse response = httpClient.newCall(request).execute();
            final int code = response.code();

            String totalLenStr = response.header(CONTENT_LENGTH_HEADER, "");
            LogUtil.info(TAG, "status code : " + code + " totalLength:" + totalLenStr + " len:" + len);
            if (!response.isSuccessful()) {
                // 416: the range starts past the file's end, so the tmp file is whole or stale;
                // it is dropped and the next try starts over
                if (code == 416) {
                    tempDest.delete();
                }
                throw new IOException("status code : " + code);
            }
            // a reply other than 206 ignored the range and carries the whole file
            if (code != 206 && len > 0) {
                tempDest.delete();
                len = 0;
            }

            long totalLen = 0;
            // A 206 reply's Content-Length covers only the remaining bytes, so the bytes held are
            // added: 3000 held plus 7000 sent gives 10000. A missing or zero length leaves
            // totalLen at 0.
            if (!TextUtils.isEmpty(totalLenStr)) {
                totalLen = Long.parseLong(totalLenStr);
                // if totalLen is valid
                if (totalLen != 0) {
                    totalLen = totalLen + len;
                }
            }

            for (DownloadListener listener : listeners) {
                listener.onProgress(100.0f * len / (totalLen != 0 ? totalLen : DEFAULT_LENGTH + len));
            }

            input = response.body().byteStream();

            output = OutputStreams.buffer(OutputStreams.fileSink(tempDest));
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;

            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
                len += length;

                for (DownloadListener listener : listeners) {
                    // Percent of the full size, e.g. 3000 of 10000 gives 30.0; with no total it is
                    // len / (5120 + len), so 5120 bytes show 50.
                    listener.onProgress(100.0f * len / (totalLen != 0 ? totalLen : DEFAULT_LENGTH + len));
                }

                // Listeners get UserAbortException after pause and FileRemovedException after
                // cancel; a paused tmp file is kept for a later resume.
                if (paused) {
                    RuntimeException cause;
                    if (removeFileOnAbort) {
                        cause = new FileRemovedException("download file was removed");
                    } else {
                        cause = new UserAbortException("download was aborted by user");
                    }
                    for (DownloadListener listener : listeners) {
                        listener.onError(cause);
                    }

                    try {
                        input.close();
                        output.flush();
                        output.close();
                        if (removeFileOnAbort) {
                            FileUtils.deleteFile(tempDest);
                        }
                    } catch (Throwable t) {
                        LogUtil.error(TAG, t);
                    }
                    return;
                }
            }
            input.close();
            output.flush();
            output.close();
            // The target is written only after the whole body has been read, which lets the
            // dest.exists() check at the top treat it as complete.
            FileUtils.copyFile(tempDest, dest);
            tempDest.delete();

            for (DownloadListener listener : listeners) {
                listener.onDone();
            }

        } catch (IOException e) {
            close(input);
            close(output);
            for (DownloadListener listener : listeners) {
                listener.onError(e);
            }
        } finally {
            // Runs on every exit, including the pause return, so flags do not carry into the next
            // start.
            reset();
        }
    }

    private static void close(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void reset() {
        paused = false;
        removeFileOnAbort = false;
        running = false;
    }

    /**
     * Pauses a running download, or starts it again and resumes from the tmp file when idle; the
     * restart runs on the calling thread.
     */
    public void toggleDownload() {
        if (running) {
            LogUtil.error("aborting!");
            this.pause();
        } else {
            LogUtil.error("resume");
            start();
        }
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(float percent);

        void onError(Throwable e);

        void onDone();
    }

    /**
     * Passed to onError, never thrown, when pause() stops a download.
     */
    public static class UserAbortException extends RuntimeException {
        public UserAbortException(String msg) {
            super(msg);
        }
    }

    /**
     * Passed to onError when cancel() stops a download and its tmp file is deleted.
     */
    public static class FileRemovedException extends RuntimeException {
        public FileRemovedException(String msg) {
            super(msg);
        }
    }
}
