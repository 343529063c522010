package com.app.config.listener;

/**
 * A placement's events. The first argument is the placement tag, the second the network type and the third the
 * ad unit.
 */
public interface AdLoadListener {

    void onAdLoaded(String key, String sdkType, String adId);

    default void onAdShown(String key, String sdkType, String adId) {
    }

    default void onAdClosed(String key, String sdkType, String adId) {
    }

    /** No ad: error 3 is no fill, the others are the SDK's failure codes. */
    default void onAdFailed(String key, String sdkType, String adId, int error) {
    }
}
