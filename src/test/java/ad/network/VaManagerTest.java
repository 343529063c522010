/*
 * Exercises VaManager's install and uninstall against a package that MainScreen.deviceApp places
 * on the Robolectric device. installOnDevice supplies that package's real source path. install
 * drives installApp and pumps the main looper until a callback arrives, and each test checks both
 * the outcome and that the callback ran on the main thread. VirtualCore.get().j(PKG) is asserted
 * false before the install, true after it, and false again after uninstallPackage.
 */
package ad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.lody.virtual.client.core.VirtualCore;

import com.oblelor.mulapp.dualspace.account.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VaManagerTest {
    static final String PKG = "com.example.app1";

    private Application app;

    /** Puts a launchable PKG on the device; returns its source dir. */
    public static String installOnDevice(Application app) throws Exception {
        // getApplicationInfo throws NameNotFoundException if PKG is not on the device, and the
        // throws clause passes that up to the test.
        MainScreen.deviceApp(1, 1, false);
        return app.getPackageManager().getApplicationInfo(PKG, 0).sourceDir;
    }

    /** Runs installApp and returns the callbacks it got, each marked with whether it ran on main. */
    static List<String> install(String path) throws InterruptedException {
        final List<String> calls = new ArrayList<>();
        VaManager.get().installApp(path, false, new VaManager.InstallCallback() {
            @Override
            public void onSuccess() {
                // Recording whether myLooper is the main looper lets the assertion
                // "[success:true]" check the thread as well as the outcome.
                calls.add("success:" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure() {
                calls.add("failure:" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // Polls up to 500 times at 10 ms each, about five seconds, and idles the main looper each
        // round so that callbacks posted to it can run. If no callback arrives, the empty list is
        // returned.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void installsFromSourceDirAndUninstalls() throws Exception {
        String sourceDir = installOnDevice(app);
        assertFalse(VirtualCore.get().j(PKG));

        assertEquals("[success:true]", install(sourceDir).toString());
        assertTrue(VirtualCore.get().j(PKG));
        assertFalse(VaManager.get().needsUpdate(PKG));

        VaManager.get().uninstallPackage(PKG);
        assertFalse(VirtualCore.get().j(PKG));
    }

    @Test
    public void badPathFails() throws Exception {
        installOnDevice(app);
        // A path that does not exist must end in exactly one onFailure on the main thread.
        assertEquals("[failure:true]", install("/no/such/file.apk").toString());
    }
}
