package ad.network;

import android.text.TextUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends log lines to files on one executor, so writes keep their order off the caller's thread.
 */
public class LogFileAppender {
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Appends line plus a newline to the file at path; a null path or empty line is skipped. */
    public static void append(final String path, final String line) {
        if (path == null || TextUtils.isEmpty(line)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (FileWriter writer = new FileWriter(path, true)) {
                    writer.write(line + "\n");
                } catch (IOException e) {
                    CrashReporter.report(e);
                }
            }
        });
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void setExecutor(ExecutorService executor) {
        LogFileAppender.executor = executor;
    }
}
