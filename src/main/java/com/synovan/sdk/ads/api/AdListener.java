package com.synovan.sdk.ads.api;

/**
 * The owner of a presenter: names its placement and hands it the callback for its events.
 */
public interface AdListener {

    String getPlacementName();

    void onReloadMarked(AdAdapter adapter);

    AdCallback getCallback(AdAdapter adapter);
}
