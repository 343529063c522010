package com.oblelor.mulapp.dualspace.account.ad;

import android.content.Context;

import java.util.List;

/**
 * One step of the fallback chain. On success the caller's callback is notified. On failure the
 * next index is tried with the same callback, which hears nothing about intermediate failures.
 */
class AdManager$3 implements AdManager.AdLoadCallback {
    final AdManager adManager;
    final AdManager.AdLoadCallback callback;
    final Context context;
    final List adUnitIds;
    final String origin;
    final int fromIndex;

    AdManager$3(AdManager adManager, AdManager.AdLoadCallback callback, Context context, List adUnitIds, String origin, int index) {
        this.adManager = adManager;
        this.callback = callback;
        this.context = context;
        this.adUnitIds = adUnitIds;
        this.origin = origin;
        this.fromIndex = index;
    }

    @Override
    public void onAdFinished() {
        AdManager.notifySuccess(this.callback);
    }

    @Override
    public void onAdFailed() {
        this.adManager.showAdWithFallback(this.context, this.adUnitIds, this.origin, this.fromIndex + 1, this.callback);
    }
}
