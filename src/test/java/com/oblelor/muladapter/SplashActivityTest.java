/*
 * Checks the splash screen's timing. The splash banner is shown once the looper idles. The entry
 * activity starts after 2400 ms and no later than 2500 ms, and the splash then finishes. The
 * second test recreates the splash midway and checks that the entry activity is started exactly
 * once across both instances.
 */
package com.oblelor.muladapter;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsSplashBannerThenHandsOverToTheEntryActivity() {
        AdapterApp.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AdapterApp.idle(0);
        ViewGroup banner = splash.findViewById(R.id.rpa_banner_layout);
        assertTrue("splash_banner shown", banner.getChildCount() > 0);

        // Nothing has started at 2400 ms, and 100 ms more brings the handoff, so the delay lies
        // above 2400 ms and at most 2500 ms.
        AdapterApp.idle(2400);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        AdapterApp.idle(100);
        Intent entry = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.oblelor.mulapp.dualspace.account.MainActivity", entry.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void recreatedSplashOpensTheEntryActivityOnce() {
        AdapterApp.start();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AdapterApp.idle(1000);
        // Recreating at 1000 ms, before the handoff, gives two instances that could each launch.
        // After 5000 ms more, the queue must hold exactly one start.
        splash.recreate();
        AdapterApp.idle(5000);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertNotNull(app.getNextStartedActivity());
        assertNull("one launch", app.getNextStartedActivity());
    }
}
