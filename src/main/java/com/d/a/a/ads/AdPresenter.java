/*
 * Declares a presenter that loads an ad for an AdSlot using a Context and attaches it to a
 * ViewGroup. It reports load, display, pause, expiry, click and video state, and takes an
 * AdController through setListener.
 */
package com.d.a.a.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.app.core.config.model.AdSlot;
import com.d.a.c.core.Metrics;

public interface AdPresenter {


    public int getRowCount();

    public double getRatio();

    public String getTitle();

    /**
     * The state is a plain int, and this interface defines no constants for its values.
     */
    public void setState(int state);

    public void load(Context context, AdSlot item);

    public void attachTo(ViewGroup ct);

    /**
     * This overload also takes a Metrics, the same type that setConfig accepts on its own.
     */
    public void attachTo(ViewGroup parent, Metrics config);

    public void setListener(AdController l);

    public void setConfig(Metrics config);

    public boolean isLoaded();

    public boolean isShowing();

    public void destroy();

    public boolean isExpired();

    public boolean isClicked();

    public void pause();

    public boolean isPaused();

    public boolean isVisible();

    public void resume();

    public void show();

    public String getAdId();

    public AdSlot getPlacement();

    public String getNetworkName();

    public boolean isVideo();

    public boolean isMuted();

    public boolean isFullscreen();

    public boolean canShow();

    public boolean isRewarded();

    public boolean isReplayable();

    public boolean hasEnded();
}
