/*
 * Clones a device app, takes the shortcut intent from the last broadcast sent and opens it through
 * ShortcutHandleActivity twice. On the first open the clone's main activity is started directly
 * and the entry count rises by one. After the device app gets a newer version, the shortcut goes
 * to MainActivity with the original intent and does not count an entry. MainActivity then starts
 * the clone, and afterwards the clone no longer needs an update.
 */
package com.oblelor.mulapp.dualspace.account.util;

import android.app.Application;
import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;
import com.oblelor.mulapp.dualspace.account.MainActivity;
import com.oblelor.mulapp.dualspace.account.MainScreen;
import com.oblelor.mulapp.dualspace.account.SignedApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import ad.network.AppSettings;
import ad.network.TestEnv;
import ad.network.VaManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class ShortcutHandleActivityTest {
    @Rule
    public TestEnv env = new TestEnv();

    /** Opens the shortcut the engine put on the launcher; returns the activity it started. */
    private static Intent open(Application app, Intent shortcut) {
        // Drains the activity starts recorded so far, so the start read at the end comes from this
        // shortcut.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ShortcutHandleActivity sha = Robolectric.buildActivity(ShortcutHandleActivity.class, shortcut).setup().get();
        MainScreen.idle(0);
        assertTrue(sha.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aShortcutStartsItsCloneAndAnUpdatedAppGoesThroughTheMainScreen() throws Exception {
        String pkg = MainScreen.deviceApp(50, true);
        Application app = MainScreen.fresh();
        VirtualCore.get().a(0, pkg, null, null);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The launch intent is held under EXTRA_SHORTCUT_INTENT in the last broadcast sent after
        // the clone call.
        Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The count before any open; only the direct launch is expected to add one.
        int entered = AppSettings.getEnterAppCount();

        assertEquals(pkg + ".Main", open(app, shortcut).getComponent().getClassName());
        assertEquals(entered + 1, AppSettings.getEnterAppCount());

        // The device's app was updated since it was cloned: the clone is updated from the main screen.
        MainScreen.deviceApp(50, 2, false);
        Intent main = open(app, shortcut);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_shortcut", false));
        // The shortcut's original target travels in EXTRA_INTENT, so MainActivity can start the
        // clone afterwards.
        assertEquals(pkg, ((Intent) main.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // Still entered + 1: the open that was sent to the main screen adds no entry.
        assertEquals(entered + 1, AppSettings.getEnterAppCount());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        final Intent[] started = new Intent[1];
        // Skips other starts until one is the clone's main activity; the array lets the lambda
        // hand that intent to the assert below.
        MainScreen.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(pkg + ".Main"));
        assertEquals(pkg + ".Main", started[0].getComponent().getClassName());
        assertFalse(VaManager.get().needsUpdate(pkg));
    }
}
