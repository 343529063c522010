/*
 * A test screen that loads the open interstitial on creation and routes clicks, by view id, to Vb
 * calls. These calls load or show interstitials, place an ad view into a FrameLayout, open
 * settings or rate the app; one id opens the store listing instead. The layout and most ids come
 * from the com.oblelor.mulapp.dualspace.account R class, while dark, default_activity_button and
 * beginning come from this module's R. Back presses are offered to Vb before the default handling.
 */
package com.oblelor.muladapter.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import com.oblelor.muladapter.AppUtils;
import com.oblelor.muladapter.R;
import com.oblelor.muladapter.Vb;
import com.oblelor.muladapter.log.LogHelper;

public class MainActivity extends Activity {
    private Switch darkModeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.oblelor.mulapp.dualspace.account.R.layout.dialog_share);
        darkModeSwitch =findViewById(R.id.dark);
        loadOpenInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The method is public with a single View parameter, which is the signature a layout's
     * android:onClick needs. Ids that match no branch do nothing.
     */
    public void onClick(View view) {
        if (view.getId() == com.oblelor.mulapp.dualspace.account.R.id.iv_bg) {
            try {
                // Opens this package's store page through the market scheme. If no app handles
                // that scheme, startActivity throws and a toast is shown instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (Exception e) {
                Toast.makeText(this, "no market found", Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == com.oblelor.mulapp.dualspace.account.R.id.iv_appicon) {
            Vb.loadInterstitial(this , "open_interstitial");
        } else if (view.getId() == R.id.default_activity_button) {
            Vb.call(this, "go_settings");
        } else if (view.getId() == com.oblelor.mulapp.dualspace.account.R.id.mintegral_handle_imageview) {
            Vb.showInterstitialAd(this , "open_interstitial");
        } else if (view.getId() == com.oblelor.mulapp.dualspace.account.R.id.iv_delete) {
            Vb.call(this , "rate_app");
        } else if (view.getId() == com.oblelor.mulapp.dualspace.account.R.id.ll_main_content) {
            Vb.showAdView(findViewById(R.id.beginning) , "exit_ui_ad");
        } else if (view.getId() == R.id.dark) {
        }
    }

    private void loadOpenInterstitial() {
        Vb.loadInterstitial(this , "open_interstitial");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10000 are handled, and they just log whether notification
        // listener access is enabled.
        if (requestCode == 10000) {
            LogHelper.verbose("multi" , "notification listener : " + AppUtils.isNotificationListenerEnabled(this));
        }
    }

    @Override
    public void onBackPressed(){
        // The default back behavior runs only when Vb reports that the show_exit_dialog call was
        // not handled.
        if(!Vb.doCallWithResult(this, "show_exit_dialog")) {
            super.onBackPressed();
        }
    }
}
