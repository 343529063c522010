/*
 * Declares the operations an ad controller offers: wrapping an AdAdapter in an AdCallback,
 * supplying AdListener instances, checking a network, ad id and placement triple, and reporting
 * readiness, its Activity and ad unit id.
 */
package com.d.a.a.ads;

import android.app.Activity;

import com.synovan.sdk.ads.api.AdAdapter;
import com.synovan.sdk.ads.api.AdCallback;
import com.synovan.sdk.listener.AdListener;

public interface AdController {

    public AdCallback    createBinder(AdAdapter ad);

    public AdListener getAdLoader();

    public AdListener getAdLoader(boolean isCreate);

    public boolean    checkAdUnit(String network, String adId,String placementName);

    public void    bindView(AdAdapter view);

    public boolean isReady();

    void refresh();

    public Activity getActivity();

    public String getAdUnitId();
}
