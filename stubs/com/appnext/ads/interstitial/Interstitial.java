// Stand-in for the Appnext SDK's interstitial (com.appnext.ads.interstitial.Interstitial). A load
// with a non-empty placement id fills and an empty one reports "No Ads", posted to the main looper;
// showing a loaded ad reports it opened. Nothing touches the network.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean backButtonCanClose;
    private boolean loaded;
    private OnAdLoaded onAdLoaded;
    private OnAdClicked onAdClicked;
    private OnAdError onAdError;
    private OnAdOpened onAdOpened;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setBackButtonCanClose(boolean backButtonCanClose) {
        this.backButtonCanClose = backButtonCanClose;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
        onAdClicked = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(placementId);
                if (loaded && onAdLoaded != null) {
                    onAdLoaded.adLoaded(placementId);
                } else if (!loaded && onAdError != null) {
                    onAdError.adError(AppnextError.NO_ADS);
                }
            }
        });
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        // Unlike the Appnext SDK, which shows a full-screen ad, this stub shows nothing: it clears
        // the loaded flag and posts adOpened; the back-button flag and clicked callback go unused.
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onAdOpened != null) {
                    onAdOpened.adOpened();
                }
            }
        });
    }
}
