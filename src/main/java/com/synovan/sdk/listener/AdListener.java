package com.synovan.sdk.listener;

import com.app.config.AdParam;

/**
 * The client's view of a placement's events, each with the placement key, the network and the ad id.
 */
public interface AdListener {

    void onLoaded(String key, String network, String adId);

    void onShown(String key, String network, String adId);

    void onClick(String key, String network, String adId);

    void onClosed(String key, String network, String adId);

    void onNoFill(String key, String network, String adId);

    void onFailed(String key, String network, String adId);

    void onError(String key, String network, String adId, int error);

    void onRewarded(String key, String network, String adId, AdParam reward);

    void onVideoStarted(String key, String network, String adId);

    void onVideoCompleted(String key, String network, String adId);
}
