/*
 * Clicks each Settings row in turn and checks the intent it starts, reading the intents one by one
 * from the application's started-activity queue. Share wraps an ACTION_SEND in a chooser, whose
 * text is rpa_share_desc formatted with the app detail URL. Privacy policy opens
 * Vb.getPrivacyPolicy, and more apps opens a fixed URL. Rate us opens a dialog: its rate button
 * starts the market page, and its feedback button closes it and starts an intent wrapping a mail
 * intent.
 */
package com.oblelor.muladapter;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.sdk.rate.RateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void rowsShareRatePrivacyAndMoreApps() {
        Application app = AdapterApp.start();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

        settings.findViewById(R.id.rpa_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected text is built from the same string resource and URL, so the assertion
        // follows changes to either.
        assertEquals(settings.getString(R.string.rpa_share_desc, Vb.getAppDetailUrl(settings)),
                send.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.rpa_privacy_policy).performClick();
        assertEquals(Vb.getPrivacyPolicy(settings), shadowOf(app).getNextStartedActivity().getDataString());

        View moreApps = settings.findViewById(R.id.rpa_more_app);
        assertEquals(View.VISIBLE, moreApps.getVisibility());
        moreApps.performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://more-apps.example/apps", more.getDataString());

        settings.findViewById(R.id.rpa_rateus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_button).performClick();
        assertEquals("market://details?id=" + settings.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());

        // A second click on rate us opens a new dialog, which getLatestDialog returns, for the
        // feedback path.
        settings.findViewById(R.id.rpa_rateus).performClick();
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.feedback_button).performClick();
        assertFalse(rate.isShowing());
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
