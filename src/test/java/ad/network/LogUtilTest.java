package ad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.os.Environment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    private File logDir;

    @Before
    public void setUp() {
        // SuperBoostApplication.initLogger has set LogUtil up in the main process.
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logDir = new File(Environment.getExternalStorageDirectory(), "dualspace/log");
    }

    private File[] logFiles() throws Exception {
        LogFileAppender.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        File[] files = logDir.listFiles();
        Arrays.sort(files);
        return files;
    }

    @Test
    public void errorsGoToTheRollingFileAndDebugLinesDoNot() throws Exception {
        LogUtil.debug("Tag", "quiet line", null);
        LogUtil.error("Tag", "loud line", null);
        File[] files = logFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("dualspace-.+-\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.log"));
        String text = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(text, text.contains("loud line"));
        assertTrue(text, !text.contains("quiet line"));

        // Once the file reaches 2 MiB the next line goes to a new file.
        try (FileOutputStream out = new FileOutputStream(files[0], true)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        Thread.sleep(1100);
        LogUtil.error("Tag", "after roll", null);
        files = logFiles();
        assertEquals(2, files.length);
        assertTrue(new String(Files.readAllBytes(files[1].toPath())).contains("after roll"));
    }
}
