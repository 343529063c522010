package com.synovan.sdk.ads.api;

import android.content.Context;
import android.view.ViewGroup;

import com.app.core.config.model.AdSlot;
import com.d.a.c.core.Metrics;

/**
 * One ad network's presenter for one placement: banner, interstitial, native and rewarded video.
 */
public interface AdAdapter {

    String getNetworkName();

    void setListener(AdListener listener);

    void initialize(Context context, AdSlot adSlot);

    String getFormat();

    AdSlot getAdSlot();

    String getPlacementName();

    void loadBanner(int adSize);

    boolean isBannerReady();

    void showBanner(ViewGroup container);

    void loadInterstitial();

    boolean isInterstitialReady();

    boolean showInterstitial();

    void loadNativeAd(Metrics metrics);

    boolean isNativeReady();

    void showNativeAd(ViewGroup container, Metrics metrics);

    void loadRewardedVideo();

    boolean isRewardedVideoReady();

    boolean showRewardedVideo();

    void onResume();

    void onDestroy();

    boolean isStatePending();

    boolean isStateRunning();

    boolean isStateDone();

    boolean isStateError();

    boolean isReloadNeeded();

    boolean consumeReloadFlag();

    boolean isUnavailable();

    int getPosition();

    double getRatio();
}
