/*
 * Settings screen that wires four rows to share, rate, privacy-policy and more-apps actions.
 * onResume decides which optional rows are visible each time the screen comes back to the front.
 * The rate row opens a dialog through NotificationHelper. Its callbacks either open the market
 * through Vb or compose a feedback email whose body comes from buildFeedbackText.
 */
package com.oblelor.muladapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.common.NotificationHelper;
import com.sdk.rate.RateDialog;
import com.oblelor.muladapter.analytics.AnalyticsManager;

public class Settings extends Activity implements View.OnClickListener {

    public static final String GOOGLE_GMAIL_PKGNAME = "com.google.android.gm";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpa_settings);
        findViewById(R.id.rpa_share).setOnClickListener(this);
        findViewById(R.id.rpa_rateus).setOnClickListener(this);
        findViewById(R.id.rpa_privacy_policy).setOnClickListener(this);
        findViewById(R.id.rpa_more_app).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The more-apps row is shown only while NotificationHelper.hasMoreApps holds, and onClick
        // checks the same flag again before opening it.
        findViewById(R.id.rpa_more_app)
                .setVisibility(NotificationHelper.hasMoreApps(this) ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty treats both null and an empty string as empty, so either result from
        // Vb hides the privacy row.
        if (TextUtils.isEmpty(Vb.getPrivacyPolicy(this))) {
            findViewById(R.id.rpa_privacy_policy).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rpa_privacy_policy).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are matched by id rather than by reference, so each row's click reaches exactly one
     * branch and an unknown id does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rpa_privacy_policy) {
            openPrivacyPolicy();
        } else if (v.getId() == R.id.rpa_rateus) {
            showRateDialog();
        } else if (v.getId() == R.id.rpa_share) {
            Vb.share(this);
        } else if (v.getId() == R.id.rpa_more_app) {
            if (NotificationHelper.hasMoreApps(this)) {
                NotificationHelper.openMoreApps(this);
            }
        }
    }

    /**
     * This is reached only from the rate dialog's feedback callback, and the click is logged
     * before the intent is built.
     */
    private void sendFeedbackEmail() {
        AnalyticsManager.getInstance(this).logEvent("click_feedback");
        // Any exception while building or launching the intent is caught and dropped, so the
        // feedback click then has no visible effect.
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    "feedback@support.example"});
            // The message/rfc822 type limits the chooser to apps that accept email messages, and
            // the subject is the app name.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            emailIntent.putExtra(Intent.EXTRA_TEXT, buildFeedbackText());
            startActivity(Intent.createChooser(emailIntent, "Email"));
        } catch (Exception e) {
        }
    }

    private String buildFeedbackText() {
        String verName = AppUtils.getAppVersionName(this);
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The blank lines above the marker leave room for the user's text. For a 1080 by 1920
        // display the tail reads "Screen 1080x1920)" followed by two newlines.
        return "\n\n\n\n"
                + "----Please write your feedback above this line----\n\n"
                + "System info(App "
                + verName + ", "
                + "Model " + model + ", "
                + "OS " + release + ", "
                + "Screen " + dm.widthPixels + "x" + dm.heightPixels + ")" + "\n\n";
    }


    private void openPrivacyPolicy() {
        AnalyticsManager.getInstance(this).logEvent("click_privacypolicy");
        Vb.showPrivacyPolicy(this);
    }

    private void showRateDialog() {
        // onCancel is empty, so dismissing the dialog leaves the settings screen unchanged.
        NotificationHelper.showRateDialog(this, new RateDialog.RateDialogListener() {
            @Override
            public void onRateUs() {
                Vb.enterMarket(getBaseContext());
            }

            @Override
            public void onFeedback() {
                sendFeedbackEmail();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
