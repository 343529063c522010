/*
 * Shows a brief exit screen. On creation it shows at most one loaded interstitial, checking the
 * back, open and start placements in that order, and then shows a layout with the app's launcher
 * icon. It finishes itself one second after becoming visible. The finish is scheduled in onResume
 * and cancelled in onPause, so it fires only while the screen stays in front.
 */
package com.oblelor.muladapter.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.app.config.AdManager2;
import com.oblelor.muladapter.R;

public class MSExitActivity extends Activity {
    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AdManager2.getInstance(this).isLoaded("back_interstitial")) {
            AdManager2.getInstance(this).showInterstitial("back_interstitial");
        }else if(AdManager2.getInstance(this).isLoaded("open_interstitial")) {
            AdManager2.getInstance(this).showInterstitial("open_interstitial");
        }else if(AdManager2.getInstance(this).isLoaded("start_interstitial")){
            AdManager2.getInstance(this).showInterstitial("start_interstitial");
        }

        setContentView(R.layout.rpa_exiting);
        // The icon is looked up by resource name. Any failure leaves the layout's own image in
        // place and is ignored.
        try {
            ImageView icon = findViewById(R.id.app_icon);
            if (icon != null) {
                icon.setImageResource(getDrawableId("ic_launcher"));
            }
        } catch (Exception ignored) {
        }
    }

    private int getDrawableId(String iconName) {
        // getIdentifier returns 0 when this package has no drawable with that name.
        return getResources().getIdentifier(iconName, "drawable", getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the callback first stops a repeated resume from queuing two finish calls.
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(finishRunnable);
    }

}
