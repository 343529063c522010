/*
 * Checks which interstitial MainActivity shows, depending on the screen the user comes back from.
 * After the splash, open_interstitial is loaded, and it is shown when main is set up. The main
 * screen's ad_container then fills with the bottom native ad within 500 ms. When main resumes
 * after Settings, it shows the back_interstitial that Settings loaded. In each case, "shown" is
 * observed as isLoaded turning false.
 */
package com.oblelor.muladapter;

import android.app.Application;
import android.view.ViewGroup;

import com.app.config.AdManager2;
import com.oblelor.mulapp.dualspace.account.MainActivity;
import com.oblelor.mulapp.dualspace.account.SignedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ads Vb shows on the host's main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class MainScreenAdsTest {

    @Test
    public void splashToMainShowsOpenInterstitialAndTheBottomBanner() {
        Application app = AdapterApp.start();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AdapterApp.idle(0);
        assertTrue(AdManager2.getInstance(app).isLoaded(Vb.AD_OPEN_INTERSTITIAL));
        splash.pause();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse("open_interstitial shown", AdManager2.getInstance(app).isLoaded(Vb.AD_OPEN_INTERSTITIAL));
        // The bottom native ad needs looper time, so 500 ms are idled before the container is
        // checked.
        AdapterApp.idle(500);
        ViewGroup adContainer = main.findViewById(com.oblelor.mulapp.dualspace.account.R.id.ad_container);
        assertTrue("main_bottom_native shown", adContainer.getChildCount() > 0);
    }

    @Test
    public void settingsToMainShowsBackInterstitial() {
        Application app = AdapterApp.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // main is paused before Settings opens, so its later resume is the return from Settings
        // that shows back_interstitial.
        main.pause();
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
        AdapterApp.idle(0);
        assertTrue(AdManager2.getInstance(app).isLoaded(Vb.AD_BACK_INTERSTITIAL));

        settings.pause();
        main.resume();
        assertFalse("back_interstitial shown", AdManager2.getInstance(app).isLoaded(Vb.AD_BACK_INTERSTITIAL));
    }
}
