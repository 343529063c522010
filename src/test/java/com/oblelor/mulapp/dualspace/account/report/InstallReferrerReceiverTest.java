/*
 * Sends the Play Store's install-referrer broadcast to this app and checks, through the stats
 * requests captured by the TestEnv rule, that two reports go out. One carries the whole referrer
 * URL-encoded in ex1, and the other carries only its utm_source value. The test waits for the
 * channel report first and then reads both requests back as strings.
 */
package com.oblelor.mulapp.dualspace.account.report;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.oblelor.mulapp.dualspace.account.SignedApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ad.network.TestEnv;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class InstallReferrerReceiverTest {
    @Rule
    public TestEnv env = new TestEnv();

    @Test
    public void theReferrerAndItsChannelReachTheStatsServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage makes the broadcast explicit, so only this app's own receivers get it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=google&utm_medium=cpc"));
        env.awaitStats("action=new_install_channel&");
        String referrer = env.stats("action=new_install_referrer&");
        assertTrue(referrer, referrer.startsWith("/sstart?action=new_install_referrer&appver="));
        assertTrue(referrer, referrer.contains("&mid=") && referrer.contains("&type=install_referrer&"));
        // In ex1 the whole referrer is percent-encoded: utm_source=google&utm_medium=cpc becomes
        // utm_source%3Dgoogle%26utm_medium%3Dcpc, with = as %3D and & as %26.
        assertTrue(referrer, referrer.endsWith("&ex1=utm_source%3Dgoogle%26utm_medium%3Dcpc"));
        assertTrue(env.stats("action=new_install_channel&").endsWith("&ex1=google"));
    }
}
