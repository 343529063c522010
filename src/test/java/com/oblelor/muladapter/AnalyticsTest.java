/*
 * Checks that opening Settings and clicking its privacy-policy row reaches both the Umeng and
 * Firebase analytics objects. Both event logs are cleared first, so the contains checks see only
 * what this activity produced. That is a resume named after the Settings class, a
 * click_privacypolicy event, and the Firebase event with an entry_point parameter.
 */
package com.oblelor.muladapter;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void screensAndEventsReachUmengAndFirebase() {
        Application app = AdapterApp.start();
        MobclickAgent.clearEvents();
        FirebaseAnalytics.getInstance(app).clearEvents();

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.rpa_privacy_policy).performClick();

        assertTrue(MobclickAgent.getEvents().contains("resume " + Settings.class.getName()));
        assertTrue(MobclickAgent.getEvents().contains("event click_privacypolicy"));
        assertTrue(FirebaseAnalytics.getInstance(app).getEvents()
                .contains("click_privacypolicy {entry_point=click_privacypolicy}"));
    }
}
