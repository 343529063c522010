package com.synovan.sdk.ads.api;

import com.app.config.AdParam;

/**
 * What a presenter reports, by ad format.
 */
public interface AdCallback {

    void onInterstitialLoaded(AdAdapter adapter);

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialFailed(int error);

    void onNativeLoaded(AdAdapter adapter);

    void onNativeShown();

    void onNativeClicked();

    void onNativeClosed();

    void onNativeFailed(int error);

    void onRewardedLoaded(AdAdapter adapter);

    void onRewardedShown();

    void onRewardedClicked();

    void onRewardedClosed();

    void onRewardedFailed(int error);

    void onRewarded(AdParam reward);

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    /** A ready native or banner ad is delivered again. */
    default void onRefresh(AdAdapter adapter) {
        onNativeLoaded(adapter);
    }

    default void onStatus(int status) {
    }

    default void onSecondaryStatus(int status) {
    }

    default void onTertiaryStatus(int status) {
    }
}
