package com.d.a.a.ads;

import android.app.Activity;

import com.adlib.sdk.listener.AdListener;

public interface AdController {

    public AdBinder    createBinder(AdPresenter ad);

    public AdListener getAdLoader();

    public AdListener getAdLoader(boolean isCreate);

    public boolean    checkAdUnit(String appId, String adUnitId,String extra);

    public void    bindView(AdPresenter view);

    public boolean isReady();

    void refresh();

    public Activity getActivity();

    public String getAdUnitId();
}
