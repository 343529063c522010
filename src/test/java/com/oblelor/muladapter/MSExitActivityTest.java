/*
 * Follows back_interstitial from preload to display. show_select_app_dialog preloads the ad, and
 * main_activity_finish starts MSExitActivity. The activity then shows the loaded ad and finishes
 * itself later. The preload is checked first, so that the later isLoaded false can only mean the
 * ad was shown.
 */
package com.oblelor.muladapter;

import android.app.Application;
import android.content.Intent;

import com.app.config.AdManager2;
import com.oblelor.muladapter.act.MSExitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MSExitActivityTest {

    @Test
    public void showsTheLoadedInterstitialAndFinishes() {
        Application app = AdapterApp.start();
        // Opening the select-app dialog preloads back_interstitial.
        com.oblelor.mulapp.dualspace.account.Va.call(app, "show_select_app_dialog");
        AdapterApp.idle(0);
        assertTrue(AdManager2.getInstance(app).isLoaded(Vb.AD_BACK_INTERSTITIAL));

        com.oblelor.mulapp.dualspace.account.Va.call(app, "main_activity_finish");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MSExitActivity.class.getName(), intent.getComponent().getClassName());
        MSExitActivity exit = Robolectric.buildActivity(MSExitActivity.class, intent).setup().get();
        AdapterApp.idle(0);
        // Once the activity is set up and the looper idles, the ad has been shown and is no longer
        // loaded, yet the activity stays open.
        assertFalse("shown", AdManager2.getInstance(app).isLoaded(Vb.AD_BACK_INTERSTITIAL));
        assertFalse(exit.isFinishing());
        // The activity's finish is delayed: it is not finishing after idle(0), but it is within
        // 1000 ms more of looper time.
        AdapterApp.idle(1000);
        assertTrue(exit.isFinishing());
    }
}
