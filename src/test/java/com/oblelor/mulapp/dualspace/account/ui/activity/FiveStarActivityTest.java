/*
 * Checks the rating prompt. The prompt is due only after ten app entries. Five stars make the
 * button read Submit, and its click opens the app's Play Store page with a referrer, finishes the
 * activity and marks the rating done. Four stars make it read Feedback, and its click opens
 * FeedbackActivity and leaves the rating unmarked. The stars and the button are found in the
 * latest dialog the activity shows.
 */
package com.oblelor.mulapp.dualspace.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.SignedApp;
import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ad.network.AppSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class FiveStarActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fiveStarsOpenThePlayPageAndEndTheRatingPrompts() {
        // Installs a package named com.android.vending, which is the package the Play intent is
        // later expected to target.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // shouldShowRating stays false through counts 0 to 9 and first turns true after the tenth
        // increment.
        for (int i = 0; i < 10; i++) {
            assertFalse(FiveStarActivity.shouldShowRating());
            AppSettings.incrementEnterAppCount();
        }
        assertTrue(FiveStarActivity.shouldShowRating());
        FiveStarActivity.start();
        // Builds the activity from the intent that start() launched, so it gets whatever extras
        // start() set.
        FiveStarActivity activity = Robolectric.buildActivity(FiveStarActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        TextView submit = rate(5);
        assertEquals(app.getString(R.string.submit), submit.getText().toString());
        submit.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", play.getPackage());
        // The referrer query value is utm_source=google, with = percent-encoded as %3D.
        assertEquals("https://play.google.com/store/apps/details?id=com.oblelor.mulapp.dualspace.account"
                + "&referrer=utm_source%3Dgoogle", play.getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(AppSettings.isFiveStarSubmitted());
    }

    @Test
    public void fewerStarsLeadToFeedback() {
        // Built without the intent from start(); the dialog still appears, since rate() finds it.
        Robolectric.buildActivity(FiveStarActivity.class).setup();
        TextView submit = rate(4);
        assertEquals(app.getString(R.string.feedback), submit.getText().toString());
        submit.performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppSettings.isFiveStarSubmitted());
    }

    /**
     * Clicks star 1 to 5 by its id in the latest dialog and returns the submit view, whose label
     * follows the rating; any other number throws ArrayIndexOutOfBoundsException.
     */
    private static TextView rate(int stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4, R.id.iv_star_5};
        dialog.findViewById(ids[stars - 1]).performClick();
        return (TextView) dialog.findViewById(R.id.tv_submit);
    }
}
