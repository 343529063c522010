/*
 * Serves house promo ads, chosen from the ConfigManager list, as both native and interstitial
 * placements. A load call picks one random eligible record, prefetches its two images, and after a
 * 200 ms delay on the main thread publishes it in pendingAd and reports success; native and
 * interstitial share that single slot. showNativeAd binds the pending ad into a container with
 * PromoAdBinder, while showInterstitial launches an activity carrying the ad and registers a
 * broadcast receiver for close, click and impression events sent back by that screen. Each show
 * consumes pendingAd, so a new load is needed before the next show.
 */
package com.adsdk.lib.ads.promo;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.synovan.sdk.ads.base.BaseAdPresenter;
import com.d.a.c.core.Metrics;
import com.d.a.config.ConfigManager;
import com.synovan.sdk.log.Logger;
import com.app.core.net.ResourceLoader;
import com.app.config.util.PrefsStore;
import com.talrelia.vist.ad.AdParams;
import com.talrelia.vist.ad.StringCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PromoAdController extends BaseAdPresenter {

    /**
     * Bound to the main looper so the delayed completion and its callbacks run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single slot shared by the native and interstitial paths: filled after the load delay, tested
     * by both readiness checks, and cleared by either show.
     */
    private AdParams pendingAd;
    /**
     * Kept across calls so a later showNativeAd with null metrics reuses the last non-null value.
     */
    private Metrics metrics;

    @Override
    public String getNetworkName() {
        return StringCipher.decrypt("");
    }

    @Override
    public void loadNativeAd(Metrics metrics) {
        if (adConfig == null) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }
        // A type mismatch is only logged; loading continues.
        if (!TextUtils.equals(adConfig.getType(), getNetworkName())) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        // An already loaded ad is not replaced; only a refresh is scheduled.
        if (isNativeReady()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdUnitId());
            scheduleRefresh(true);
            return;
        }
        // A load already in flight fails this request with code 3.
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdUnitId());
            if (getCallback()!=null){
                getCallback().onNativeFailed(3);
            }
            return;
        }
        AdParams adInfo = pickRandomAd(ConfigManager.getInstance(context).getList());
        // pickRandomAd returns only valid records or null, so this check effectively rejects null.
        if (isValidAd(adInfo)) {
            setLoading(true, 1);
            logState(StringCipher.decrypt(""));
            cacheIcon(adInfo.getDescription());
            cacheImage(adInfo.getTitle());
            if (mainHandler != null) {
                // The 200 ms delay gives the prefetch a head start before success is reported;
                // loading stays flagged until the runnable runs.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingAd = adInfo;
                        setLoading(false, 2);
                        reportLoaded();
                        scheduleRefresh(false);
                    }
                }, 200);
            }
        } else {
            // No eligible record fails the request with code 4.
            reportFailure(StringCipher.decrypt(""));
            if (getCallback()!=null){
                getCallback().onNativeFailed(4);
            }
            return;
        }
    }

    /**
     * loadCached with null callbacks only warms the shared cache, which PromoAdBinder's loadImage
     * later reads through the same loader.
     */
    private void cacheIcon(String iconUrl) {
        ResourceLoader.getInstance(context).loadCached(iconUrl, null, null);
    }

    private void cacheImage(String imageUrl) {
        ResourceLoader.getInstance(context).loadCached(imageUrl, null, null);
    }

    @Override
    public boolean isNativeReady() {
        return isValidAd(pendingAd);
    }

    /**
     * Does nothing when no ad is pending; otherwise reports an impression before binding and fires
     * onNativeShown after.
     */
    @Override
    public void showNativeAd(ViewGroup target, Metrics metrics) {
        logState(StringCipher.decrypt(""));
        if (metrics!=null){
            this.metrics = metrics;
        }
        if (pendingAd!=null){
            reportImpression();
            AdParams pending = pendingAd;
            PromoAdBinder binder = new PromoAdBinder();
            binder.bindAd(this.metrics,target,adConfig,pending);
            if (getCallback()!=null){
                getCallback().onNativeShown();
            }
            // Clearing makes isNativeReady false, so the next load picks a fresh ad.
            pendingAd = null;
        }
    }

    /**
     * Mirrors loadNativeAd with interstitial callbacks and the same failure codes; because
     * pendingAd is shared, an ad loaded here also satisfies isNativeReady.
     */
    @Override
    public void loadInterstitial() {
        if (adConfig == null) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }
        if (!TextUtils.equals(adConfig.getType(), getNetworkName())) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        if (isInterstitialReady()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdUnitId());
            scheduleRefresh(true);
            return;
        }
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdUnitId());
            if (getCallback()!=null){
                getCallback().onInterstitialFailed(3);
            }
            return;
        }
        AdParams adInfo = pickRandomAd(ConfigManager.getInstance(context).getList());
        if (isValidAd(adInfo)) {
            setLoading(true, 1);
            logState(StringCipher.decrypt(""));
            cacheIcon(adInfo.getDescription());
            cacheImage(adInfo.getTitle());
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingAd = adInfo;
                        setLoading(false, 2);
                        reportLoaded();
                        scheduleRefresh(false);
                    }
                }, 200);
            }
        } else {
            reportFailure(StringCipher.decrypt(""));
            if (getCallback()!=null){
                getCallback().onInterstitialFailed(4);
            }
            return;
        }
    }

    /**
     * Keeps records that are valid, whose getIconUrl value is not reported installed by
     * PrefsStore, and whose isClickable is false. Example: five records with two invalid, one
     * installed and one clickable leave one candidate, so index 0 is taken. Returns null for a
     * null or empty list or when nothing qualifies.
     */
    private AdParams pickRandomAd(List<AdParams> list) {
        AdParams selectedAd = null;
        if (list != null && !list.isEmpty()) {
            List<AdParams> availableAds = new ArrayList<>();
            for (AdParams ad : list) {
                if (isValidAd(ad) && !PrefsStore.isPackageInstalled(context, ad.getIconUrl())) {
                    if (!ad.isClickable()){
                        availableAds.add(ad);
                    }
                }
            }
            // 随机选择一条
            if ( availableAds != null && !availableAds.isEmpty()) {
                // A new Random seeded with the current milliseconds is created on every call.
                int index = new Random(System.currentTimeMillis()).nextInt(availableAds.size());
                selectedAd = availableAds.get(index);
            }
        }
        return selectedAd;
    }

    /**
     * All six fields must be non-empty; null fails every check.
     */
    private boolean isValidAd(AdParams ad) {
        return ad != null && !TextUtils.isEmpty(ad.getTitle())
                && !TextUtils.isEmpty(ad.getDescription()) && !TextUtils.isEmpty(ad.getUrl())
                && !TextUtils.isEmpty(ad.getIconUrl()) && !TextUtils.isEmpty(ad.getClickUrl())
                && !TextUtils.isEmpty(ad.getSlotId());
    }

    @Override
    public boolean isInterstitialReady() {
        return isValidAd(pendingAd);
    }

    /**
     * Returns true whenever an ad was pending, even if launchAdActivity caught an exception and
     * showed nothing.
     */
    @Override
    public boolean showInterstitial() {
        logState(StringCipher.decrypt(""));
        if (pendingAd != null) {
            launchAdActivity();
            pendingAd = null;
            return true;
        }
        return false;
    }

    private void launchAdActivity() {
        try {
            if (pendingAd != null) {
                AdParams pending = pendingAd;
                // 启动展示页面
                Intent launchIntent = PrefsStore.getLaunchIntent(context, context.getPackageName() + StringCipher.decrypt(""));
                // Without a launch intent from PrefsStore, an explicit component inside this app
                // is targeted.
                if (launchIntent == null) {
                    launchIntent = new Intent();
                    launchIntent.setComponent(new ComponentName(context, StringCipher.decrypt("")));
                }
                // Passing AdParams to putExtra requires it to be Serializable or Parcelable; the
                // placement, network and unit id travel with it.
                launchIntent.putExtra(StringCipher.decrypt(""), pending);
                launchIntent.putExtra(StringCipher.decrypt(""), getPlacementName());
                launchIntent.putExtra(StringCipher.decrypt(""), getNetworkName());
                launchIntent.putExtra(StringCipher.decrypt(""), getAdUnitId());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
                // Show reporting and the receiver only happen after startActivity returns without
                // throwing.
                reportShow();
                registerActionReceiver();
            }
        } catch (Exception e) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
        }
    }


    /**
     * Unregistering first keeps repeated shows from registering the same receiver twice.
     */
    private void registerActionReceiver() {
        unregisterActionReceiver();
        try {
            IntentFilter filter = new IntentFilter();
            // All three actions are prefixed with the app's package name, matching the comparisons
            // in onReceive.
            filter.addAction(context.getPackageName() +StringCipher.decrypt(""));
            filter.addAction(context.getPackageName() + StringCipher.decrypt(""));
            filter.addAction(context.getPackageName() + StringCipher.decrypt(""));
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
    }

    // 监听展示页面回传的事件
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            // The first action ends the session: the receiver is removed, then close is reported.
            // Native callbacks are used here even though the interstitial path registered this
            // receiver.
            if (TextUtils.equals(context.getPackageName() +  StringCipher.decrypt(""), intent.getAction())) {
                unregisterActionReceiver();
                reportClose();
                if (getCallback()!=null){
                    getCallback().onNativeClosed();
                }
            } else if (TextUtils.equals(context.getPackageName() + StringCipher.decrypt(""), intent.getAction())) {
                // Clicks keep the receiver registered, so several can be reported per show.
                reportClick();
                if (getCallback()!=null){
                    getCallback().onNativeClicked();
                }
            } else if (TextUtils.equals(context.getPackageName() +  StringCipher.decrypt(""), intent.getAction())) {
                // Impressions are reported each time this action arrives.
                reportImpression();
                if (getCallback()!=null){
                    getCallback().onNativeShown();
                }
            }
        }
    };

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, as
     * on the first registerActionReceiver call; that exception is swallowed.
     */
    private void unregisterActionReceiver() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
