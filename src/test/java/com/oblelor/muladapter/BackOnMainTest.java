/*
 * Drives the back-press calls through Va.doCallWithResult on a plain host activity, and checks the
 * dialogs, preferences and started intents each call leaves. In the first test, once the rate
 * button sets pref_user_rated, rate_app returns false, so show_exit_dialog comes next; its OK
 * button finishes the host and starts MSExitActivity. In the second test, backing out of the rate
 * dialog finishes the host without setting the preference. The feedback button sets the preference
 * and starts an intent wrapping a mail intent, and the host stays open.
 */
package com.oblelor.muladapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.app.config.AdManager2;
import com.oblelor.muladapter.act.MSExitActivity;
import com.sdk.rate.RateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the main screen's back press reaches (MainActivity asks Va for rate_app, then
 * show_exit_dialog, then main_activity_finish), with a plain activity as the host.
 */
@RunWith(RobolectricTestRunner.class)
public class BackOnMainTest {

    @Test
    public void rateDialogRatesThenExitDialogExitsToTheExitAd() {
        Application app = AdapterApp.start();
        // The splash loads exit_app and preloads open_interstitial.
        Robolectric.buildActivity(SplashActivity.class).create();
        // idle(0) runs the tasks the splash has posted that are already due, so exit_app is ready
        // before the host is built.
        AdapterApp.idle(0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(AdManager2.getInstance(host).isReady(Vb.AD_EXIT_APP));
        // rate_app returns true before the user has rated. The rate button then stores
        // pref_user_rated and starts a market: intent for this package.
        assertTrue(com.oblelor.mulapp.dualspace.account.Va.doCallWithResult(host, "rate_app"));
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_button).performClick();
        assertTrue(AppUtils.getBooleanPref(host, "pref_user_rated"));
        assertEquals("market://details?id=" + host.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());

        // With pref_user_rated set, rate_app returns false, so the back press moves on to
        // show_exit_dialog.
        assertFalse(com.oblelor.mulapp.dualspace.account.Va.doCallWithResult(host, "rate_app"));
        assertTrue(com.oblelor.mulapp.dualspace.account.Va.doCallWithResult(host, "show_exit_dialog"));
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        // The exit dialog's ad_container must already hold the exit_app ad when the dialog opens.
        assertTrue("exit_app shown", ((ViewGroup) exit.findViewById(R.id.ad_container)).getChildCount() > 0);
        exit.findViewById(R.id.ok_button).performClick();
        assertFalse(exit.isShowing());
        assertTrue(host.isFinishing());
        assertEquals(MSExitActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateDialogFeedbackAndCancel() {
        Application app = AdapterApp.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(com.oblelor.mulapp.dualspace.account.Va.doCallWithResult(host, "rate_app"));
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        rate.onBackPressed();
        // Posted work runs before the checks, so the dialog's dismissal and the host's finish are
        // visible.
        AdapterApp.idle(0);
        assertFalse(rate.isShowing());
        assertTrue(host.isFinishing());
        assertFalse(AppUtils.getBooleanPref(host, "pref_user_rated"));
        // Clearing the queue keeps a possible exit-ad launch from being read as the feedback
        // intent below.
        shadowOf(app).clearNextStartedActivities(); // the exit ad, if an interstitial is loaded

        // A fresh host is built because the first one is already finishing.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(com.oblelor.mulapp.dualspace.account.Va.doCallWithResult(host, "rate_app"));
        ShadowDialog.getLatestDialog().findViewById(R.id.feedback_button).performClick();
        assertTrue(AppUtils.getBooleanPref(host, "pref_user_rated"));
        // The started intent wraps the mail intent as EXTRA_INTENT, and the mail intent's
        // recipient list must be the single feedback address.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(host.isFinishing());
    }
}
