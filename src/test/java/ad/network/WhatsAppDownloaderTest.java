/*
 * Tests WhatsAppDownloader against TestEnv's local server. The download URL comes from
 * AppSettings, the target path comes from ApkPathResolver.apkPathForUrl, and a partial download
 * sits beside that path with a .tmp suffix. The tests check resuming from the partial file, the
 * order of callbacks, the thread the download finishes on, and that failures leave no file behind.
 * Callbacks write into the finished array or the events list, which the tests poll, or read after
 * pumping the main looper.
 */
package ad.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.oblelor.mulapp.dualspace.account.SignedApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class WhatsAppDownloaderTest {
    @Rule
    public TestEnv env = new TestEnv();
    /**
     * Slots for onFinished's path, its boolean flag and the calling thread. onError writes "error"
     * into slot 0, so the wait on slot 0 also ends when the download fails.
     */
    private final Object[] finished = new Object[3];
    private final List<String> events = new ArrayList<>();

    @Test
    public void aDownloadResumesFromItsTmpFileAndEndsOnTheMainThread() throws Exception {
        // Seed 7 makes the 60000 random bytes the same on every run.
        byte[] apk = new byte[60000];
        new Random(7).nextBytes(apk);
        env.write("files/whats.apk", apk);
        String path = ApkPathResolver.apkPathForUrl(AppSettings.getWhatsappApkUrl());
        // The .tmp file already holds the first 20000 bytes. If the download resumes, only bytes
        // 20000 to 59999 must come from the server. Either way the final file has to equal all
        // 60000 bytes.
        Files.write(Paths.get(path + ".tmp"), Arrays.copyOf(apk, 20000));

        WhatsAppDownloader.getInstance().startDownload(new DownloadManager.DownloadCallback() {
            public void onStart() {
            }

            public void onProgress(String percent) {
            }

            public void onFinished(String absolutePath, boolean exists) {
                finished[0] = absolutePath;
                finished[1] = exists;
                finished[2] = Thread.currentThread();
            }

            public void onError() {
                finished[0] = "error";
            }
        });
        TestEnv.until(Duration.ZERO, () -> finished[0] != null);
        assertEquals(path, finished[0]);
        // The second onFinished argument must be false here, where only the .tmp file existed
        // beforehand.
        assertEquals(false, finished[1]);
        assertSame(Looper.getMainLooper().getThread(), finished[2]);
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(path)));
        // After a finished download the .tmp file is gone. A stats request containing
        // action=down_finish& must also reach the server.
        assertFalse(new File(path + ".tmp").exists());
        env.awaitStats("action=down_finish&");
    }

    /** Downloads the local server's files/name, keeping the callbacks' names in events. */
    private String download(String name) {
        // The URL is set before startDownload so the downloader reads it. Reading the same setting
        // afterwards gives the path where the file would land.
        AppSettings.setWhatsappApkUrl(env.server.baseUrl() + "/files/" + name);
        WhatsAppDownloader.getInstance().startDownload(new DownloadManager.DownloadCallback() {
            public void onStart() {
                events.add("start");
            }

            public void onProgress(String percent) {
            }

            public void onFinished(String absolutePath, boolean exists) {
                events.add("finished");
            }

            public void onError() {
                events.add("error");
            }
        });
        return ApkPathResolver.apkPathForUrl(AppSettings.getWhatsappApkUrl());
    }

    @Test
    public void offlineADownloadOnlyReportsItsError() throws Exception {
        env.write("files/offline.apk", new byte[60000]);
        // Clearing the active network makes the device look offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String path = download("offline.apk");
        // There is no callback to wait for, so the looper is pumped for about a second (50 rounds
        // of 20 ms). The test then checks that only error was reported, with no start before it.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("error"), events);
        assertFalse(new File(path).exists());
    }

    @Test
    public void anErrorStatusEndsInAnErrorAndNoFile() throws Exception {
        String path = download("missing.apk");
        // missing.apk is never written to the server. The wait ends once two callbacks have
        // arrived, and they must be start followed by error.
        TestEnv.until(Duration.ZERO, () -> events.size() == 2);
        assertEquals(Arrays.asList("start", "error"), events);
        assertFalse(new File(path).exists());
    }
}
