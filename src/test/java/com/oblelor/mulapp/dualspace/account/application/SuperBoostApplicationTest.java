/*
 * Checks what start-up of the configured application, cast to SuperBoostApplication, leaves
 * behind. It becomes both SuperBoostApplication's and AppContext's context, and the process is the
 * main one. AdManager is initialized, SuperBoostService is started with a wake message, the
 * new-install flag is stored, and an app_new_install stats request arrives. The TestEnv rule
 * supplies the stats capture the last check waits on.
 */
package com.oblelor.mulapp.dualspace.account.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblelor.mulapp.dualspace.account.SignedApp;
import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.base.InstallInfo;
import com.oblelor.mulapp.dualspace.account.service.SuperBoostService;
import com.oblelor.mulapp.dualspace.account.util.ProcessInfo;
import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;
import com.oblelor.mulapp.framework.utils.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import ad.network.TestEnv;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class SuperBoostApplicationTest {
    /**
     * Rule instance whose awaitStats returns the stats request matching the given query fragment,
     * so the test can inspect its other parameters.
     */
    @Rule
    public TestEnv env = new TestEnv();

    @Test
    public void startSetsUpTheMainProcessWakesTheServiceAndReportsTheInstall() throws Exception {
        SuperBoostApplication app = (SuperBoostApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SuperBoostApplication.getContext());
        assertSame(app, AppContext.get());
        assertTrue(ProcessInfo.isMainProcess());
        assertTrue(AdManager.getInstance().isInitialized());
        // Takes the earliest service start the shadow application recorded, which the assertions
        // expect to be SuperBoostService.
        Intent wake = shadowOf(app).getNextStartedService();
        assertEquals(SuperBoostService.class.getName(), wake.getComponent().getClassName());
        // The extra is "waked_by_" followed by the application name, so a different process name
        // changes the expected string.
        assertEquals("waked_by_" + ProcessInfo.getApplicationName(), wake.getStringExtra("wake_msg"));
        assertTrue(PrefHelper.getBoolean(InstallInfo.KEY_NEW_INSTALL, false, InstallInfo.PREFS_FILE));
        // Queued in onCreate, before the stats URL pointed here: a failed try is resent after the backoff.
        assertTrue(env.awaitStats("action=app_new_install&").contains("&type=app_env&"));
    }
}
