/*
 * Full-screen splash that shows the launcher icon, requests a banner ad and then forwards to the
 * app's entry activity. A single main-looper Handler carries message 1000 as the one "leave now"
 * timer. onCreate and onNewIntent arm it for 2500 ms only when none is pending, and a loaded
 * banner restarts it. When the message fires, handleMessage opens the entry component and finishes
 * this activity.
 */
package com.oblelor.muladapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.config.AdConfig;
import com.app.config.AdConstants;
import com.app.config.AdManager2;
import com.app.config.listener.AdLoadListener;

public class SplashActivity extends Activity implements Handler.Callback {
    /**
     * The handler is bound to the main looper with this activity as its callback, so handleMessage
     * always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.rpa_splash_layout);
        setAppIcon();

        startSplashAds();
        // The hasMessages guard stops repeated arming from queuing a second launch of the entry
        // activity.
        if (!handler.hasMessages(1000)) {
            handler.sendEmptyMessageDelayed(1000, 2500);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (!handler.hasMessages(1000)) {
            handler.sendEmptyMessageDelayed(1000, 2500);
        }
    }

    private void setAppIcon() {
        ImageView appIcon = findViewById(R.id.app_icon);
        if (appIcon != null) {
            // getIdentifier returns 0 when this package has no drawable named ic_launcher.
            appIcon.setImageResource(resolveDrawableId("ic_launcher"));
        }
    }

    private int resolveDrawableId(String drawable) {
        return getResources().getIdentifier(drawable, "drawable", getPackageName());
    }

    private void startSplashAds() {
        loadSplashBanner();
    }

    private void loadSplashBanner() {
        AdConfig config = new AdConfig.Builder()
                .setBannerStyle(AdConstants.DEFAULT_KEY, 1004)
                .setCardStyle(AdConstants.DEFAULT_KEY, 3)
                .build();

        AdManager2.getInstance(this).load("splash_banner", config, new AdLoadListener() {
            @Override
            public void onAdLoaded(String key, String sdkType, String adId) {
                // A load that arrives after the activity has started finishing is ignored, and the
                // pending timer is left as it is.
                if (!isFinishing()) {
                    RelativeLayout bannerView = findViewById(R.id.rpa_banner_layout);
                    if (bannerView != null) {
                        AdManager2.getInstance(getBaseContext()).show(key, bannerView);
                        // give the banner time to be seen before moving on
                        handler.removeMessages(1000);
                        // For example, if the banner loads at 2000 ms, the launch due at 2500 ms
                        // is removed and rescheduled for 4500 ms.
                        handler.sendEmptyMessageDelayed(1000, 2500);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1000);
    }

    private void openEntryActivity() {
        // The class name comes from AppUtils. If it is null or empty, a toast appears instead of a
        // launch, and the splash finishes either way.
        String className = AppUtils.getAppEntryName(this);
        if (!TextUtils.isEmpty(className)) {
            ComponentName componentName = new ComponentName(this, className);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            startActivity(intent);
        } else {
            Toast.makeText(this, "No Entry Activity", Toast.LENGTH_SHORT).show();
        }
        finish();
        // This is called right after finish so the splash leaves without a transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        // Any other message, or a null one, returns false so the Handler treats it as not
        // consumed.
        if (msg != null && msg.what == 1000) {
            openEntryActivity();
        } else {
            handled = false;
        }
        return handled;
    }
}
