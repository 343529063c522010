package ad.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Test rule: gives the local server stand-in, one for the whole run, a new data folder under
 * target/, and keeps the app's server settings (module API, stats, WhatsApp APK) pointed at it.
 * Also waits on the main looper and installs activities.
 */
public class TestEnv extends ExternalResource {
    public static final LocalServer server = new LocalServer();
    public File data;

    static {
        try {
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the app's server settings at the local server; SignedApp does it before onCreate. */
    public static void pointSettings() {
        String base = server.baseUrl();
        AppSettings.setApiBaseUrl(base);
        AppSettings.setStatsUrl(base + "/sstart");
        AppSettings.setWhatsappApkUrl(base + "/files/whats.apk");
    }

    @Override
    protected void before() throws Throwable {
        data = Files.createTempDirectory(Paths.get("target"), "server-data").toFile();
        new File(data, "files").mkdirs();
        server.setDataDir(data);
        pointSettings();
        // Each test is a new app process, but the stats queue is a JVM singleton: a flush that ran
        // on after an earlier test's app was torn down can die there and leave it marked running.
        Field running = Statistics.class.getDeclaredField("running");
        running.setAccessible(true);
        running.setBoolean(Statistics.getInstance(), false);
        Statistics.getInstance().scheduleWork();
    }

    @Override
    protected void after() {
        server.statsRequests().clear();
        server.feedbacks().clear();
    }

    public void write(String name, byte[] bytes) throws Exception {
        Files.write(new File(data, name).toPath(), bytes);
    }

    public void write(String name, String text) throws Exception {
        write(name, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The first stats request holding the text, or null. */
    public String stats(String part) {
        for (String request : server.statsRequests()) {
            if (request.contains(part)) {
                return request;
            }
        }
        return null;
    }

    /**
     * Waits for the stats request holding the text. A report queued while a failing run is under
     * way waits for the backoff, so the main looper's clock moves on a minute a round.
     */
    public String awaitStats(String part) throws InterruptedException {
        until(Duration.ofMinutes(1), () -> stats(part) != null);
        return stats(part);
    }

    /** Runs the main looper, moving its clock on by step each round, until the condition holds (20 s at most). */
    public static void until(Duration step, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Installs the package with an activity that takes the action on the MIME type. */
    public static void installActivity(String pkg, String activity, String action, String type) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowPackageManager shadow = shadowOf(pm);
        ComponentName component = new ComponentName(pkg, activity);
        shadow.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addDataType(type);
        shadow.addIntentFilterForActivity(component, filter);
    }
}
