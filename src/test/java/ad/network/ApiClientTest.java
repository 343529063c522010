package ad.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final LocalServer server = new LocalServer();

    @Before
    public void setUp() throws Exception {
        server.setDataDir(tmp.getRoot());
        write("getGuojiShareConfig.json", "{\"errno\":0,\"data\":{\"pop_threshold\":5}}");
        write("broken.json", "{\"errno\":0,");
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void failuresGiveFalseAndNull() throws Exception {
        AppSettings.setApiBaseUrl(server.baseUrl());
        assertFailed(fetch("broken"));

        AppSettings.setApiBaseUrl("");
        assertFailed(fetch("getGuojiShareConfig"));

        AppSettings.setApiBaseUrl(server.baseUrl());
        server.stop();
        assertFailed(fetch("getGuojiShareConfig"));
        server.start();
    }

    private static void assertFailed(Recorder request) {
        assertTrue(request.onMainThread);
        assertFalse(request.ok);
        assertNull(request.resp);
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static Recorder fetch(String name) throws InterruptedException {
        Recorder request = new Recorder(name);
        ApiClient.getInstance().fetchModuleAsync(request);
        long end = System.currentTimeMillis() + 10000;
        while (!request.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no onResult for " + name, request.done);
        return request;
    }

    private static class Recorder implements ModuleRequest {
        final String name;
        boolean done;
        boolean ok;
        boolean onMainThread;
        JSONObject resp;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public JSONObject getPayload() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean ok, JSONObject resp) {
            this.ok = ok;
            this.resp = resp;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
            return true;
        }
    }
}
