/*
 * Prepares com.example.app1 in the engine and checks PluginLauncher.launch. For that package,
 * launch returns true, starts its main activity in a new task and broadcasts RESUME_ACTIVITY then
 * FINISH_ACTIVITY; for an absent package it returns false. The VaManager launch callbacks and the
 * received broadcasts write to one list, so the final assert also checks their order. Each
 * callback fires once even though the package is launched twice.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ad.network.VaManager;
import ad.network.VaManagerTest;

@RunWith(RobolectricTestRunner.class)
public class PluginLauncherTest {
    private static final String PKG = "com.example.app1";
    /**
     * Both broadcast actions start with this prefix; the receiver strips it so that events read
     * RESUME_ACTIVITY or FINISH_ACTIVITY.
     */
    private static final String APP = "com.oblelor.mulapp.dualspace.account.app.";

    private final List<String> events = new ArrayList<>();

    private VaManager.InstallCallback recorder(final String pkg) {
        return new VaManager.InstallCallback() {
            @Override
            public void onSuccess() {
                events.add("success " + pkg);
            }

            @Override
            public void onFailure() {
                events.add("failure " + pkg);
            }
        };
    }

    @Test
    public void launchStartsTheAppBroadcastsAndFiresTheCallbackOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualCore.get().b(VaManagerTest.installOnDevice(app), 40);
        IntentFilter filter = new IntentFilter(APP + "RESUME_ACTIVITY");
        filter.addAction(APP + "FINISH_ACTIVITY");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction().substring(APP.length()) + " "
                        + intent.getStringExtra("resume_activity_pkg_name") + " "
                        + intent.getBooleanExtra("key_is32BitPlugin", true));
            }
        }, filter);
        VaManager.get().setLaunchCallback(PKG, recorder(PKG));
        // A callback for a package that is not installed, which gets onFailure.
        VaManager.get().setLaunchCallback("com.example.absent", recorder("com.example.absent"));

        assertTrue(PluginLauncher.getInstance().launch(0, PKG));
        assertFalse(PluginLauncher.getInstance().launch(0, "com.example.absent"));
        // The second launch of the same package adds two more broadcasts but no second success, so
        // the callback fires only on the first launch.
        assertTrue(PluginLauncher.getInstance().launch(0, PKG));
        // The broadcasts reach the receiver only when the main looper is idled, which is why both
        // callbacks come before them in the list.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG + ".Main", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("[success " + PKG + ", failure com.example.absent, "
                + "RESUME_ACTIVITY " + PKG + " true, FINISH_ACTIVITY null false, "
                + "RESUME_ACTIVITY " + PKG + " true, FINISH_ACTIVITY null false]", events.toString());
    }
}
