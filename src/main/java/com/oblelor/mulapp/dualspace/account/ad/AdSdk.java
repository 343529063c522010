/*
 * Provides a lazily created singleton whose isAdEnabled reports the AppSettings appwall banner
 * flag; preloadInBackground posts its Runnable to a background thread through ThreadUtils.
 */
package com.oblelor.mulapp.dualspace.account.ad;

import android.content.Context;

import com.oblelor.mulapp.framework.utils.ThreadUtils;

import ad.network.AppSettings;

public class AdSdk {
    public static final String AD_APP_ID = "YOUR_AD_APP_ID";
    public static final String AD_TOKEN = "YOUR_AD_TOKEN";
    public static final String AD_SLOT_ID = "YOUR_AD_SLOT_ID";
    private static volatile AdSdk instance = null;

    private AdSdk() {

    }

    /**
     * Double-checked locking: the volatile field, together with the second null check inside the
     * lock, means only one instance is created when threads race.
     */
    public static AdSdk getInstance() {
        if (instance == null) {
            synchronized (AdSdk.class) {
                if (instance == null) {
                    instance = new AdSdk();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void prepare(Context context) {
    }

    public void preloadInBackground() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 广告相关功能能否启用
     */
    public boolean isAdEnabled() {
        return AppSettings.isAppwallBannerEnabled(true);
    }
}
