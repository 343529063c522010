package com.d.a.c.core;

public interface AdAdapter {

    /** A client listener that wants the presenter whose ad has loaded. */
    interface PresenterListener {
        void setPresenter(com.synovan.sdk.ads.api.AdAdapter presenter);
    }
}
