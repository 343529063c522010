/*
 * Relays ad lifecycle callbacks for interstitial, native and rewarded ads to as many as three
 * AdListener objects, all obtained from one AdController delegate. Each callback fetches the
 * listeners again and notifies them in a fixed order: the getAdLoader(false) listener, then the
 * getAdLoader(true) listener, then the no-argument getAdLoader() listener. Every event other than
 * a failure also asks the delegate's checkAdUnit once per listener before notifying it, so a
 * listener gets the event only while that check holds. Failures skip the check and split error
 * code 3 from the others. Load events can be held back by the delegate's isReady state.
 */
package com.synovan.sdk.ads.base;

import com.app.config.AdParam;
import com.synovan.sdk.ads.api.AdCallback;
import com.d.a.a.ads.AdController;
import com.d.a.c.core.AdAdapter;
import com.synovan.sdk.listener.AdListener;
import com.synovan.sdk.log.Logger;
import com.talrelia.vist.ad.StringCipher;

public class AdEventForwarder implements AdCallback {

    /**
     * Passed to every listener call and to checkAdUnit, together with adId.
     */
    private String network;
    private AdController delegate;
    /**
     * Sent to listeners as their first argument; checkAdUnit gets placementName instead.
     */
    private String placementKey;
    private String placementName;
    private String adId;

    /**
     * The parameter order (key, network, adId, placementName) differs from the order in which the
     * fields are stored. A null listener turns every callback into a no-op, because every lookup
     * and check below tests delegate first.
     */
    public AdEventForwarder(String key, String network, String adId, String placementName, AdController listener) {
        this.network = network;
        this.adId = adId;
        placementKey = key;
        this.placementName = placementName;
        delegate = listener;
    }

    /**
     * Gate for every event except failures. It is evaluated once per listener, so checkAdUnit can
     * run up to three times for a single event. With no delegate the result is false and nothing
     * is reported.
     */
    private boolean isReportable() {
        if (delegate != null) {
            return delegate.checkAdUnit(network, adId, placementName);
        } else {
            return false;
        }
    }

    /**
     * When the delegate reports isReady() as true, load callbacks log and stop before any listener
     * hears of the new ad. With no delegate nothing is suppressed.
     */
    private boolean isSuppressed() {
        if (delegate != null) {
            return delegate.isReady();
        } else {
            return false;
        }
    }

    /**
     * Runs only on the load path, after the suppression check passes and before any listener gets
     * onLoaded.
     */
    private void prepareDelivery() {
        if (delegate != null) {
            delegate.refresh();
        }
    }

    private AdListener getFallbackListener() {
        return getListener(false);
    }

    /**
     * The delegate decides what each flag returns. Nothing here removes duplicates, so if two
     * lookups return the same object, that listener receives the event more than once.
     */
    private AdListener getListener(boolean isCreate) {
        return delegate != null ? delegate.getAdLoader(isCreate) : null;
    }

    private AdListener getPrimaryListener() {
        return delegate != null ? delegate.getAdLoader() : null;
    }

    /**
     * The new presentation goes only to the primary listener, and only when that listener
     * implements PresenterListener. Any exception from setPresenter is swallowed so the load still
     * proceeds. The presenter is handed over before the suppression check, so a suppressed load
     * still updates it.
     */
    @Override
    public void onInterstitialLoaded(com.synovan.sdk.ads.api.AdAdapter presentation) {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        try {
            if (primary instanceof AdAdapter.PresenterListener)
                ((AdAdapter.PresenterListener) primary).setPresenter(presentation);
        } catch (Exception ignored) {
        }
        // Returning here means no listener receives onLoaded and refresh() is never called for
        // this load.
        if (isSuppressed()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }
        prepareDelivery();
        // Notification order is the getAdLoader(false) listener, then the getAdLoader(true)
        // listener, then the primary one. Each is skipped if it is null or if checkAdUnit fails at
        // that moment.
        if ((fallback != null) && isReportable())
            fallback.onLoaded(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onLoaded(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onLoaded(placementKey, network, adId);
    }

    /**
     * Forwards onShown in the same three-listener order, gated per listener.
     */
    @Override
    public void onInterstitialShown() {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable()) {
            fallback.onShown(placementKey, network, adId);
        }
        if ((tertiary != null) && isReportable())
            tertiary.onShown(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onShown(placementKey, network, adId);
    }

    /**
     * Forwards onClick in the same three-listener order, gated per listener.
     */
    @Override
    public void onInterstitialClicked() {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable())
            fallback.onClick(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onClick(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onClick(placementKey, network, adId);
    }

    /**
     * Forwards onClosed in the same three-listener order, gated per listener.
     */
    @Override
    public void onInterstitialClosed() {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable())
            fallback.onClosed(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onClosed(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onClosed(placementKey, network, adId);
    }

    /**
     * Unlike the other events, failures reach every non-null listener without the checkAdUnit
     * gate.
     */
    @Override
    public void onInterstitialFailed(int error) {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);

        if (fallback != null) {
            // Code 3 is reported only as onNoFill. Any other code, including 0 or a negative
            // value, produces onFailed followed by onError carrying the raw code. For example,
            // error 2 gives onFailed and then onError(..., 2).
            if (error == 3) {
                fallback.onNoFill(placementKey, network, adId);
            } else {
                fallback.onFailed(placementKey, network, adId);
                fallback.onError(placementKey, network, adId, error);
            }
        }
        if (tertiary != null) {
            if (error == 3) {
                tertiary.onNoFill(placementKey, network, adId);
            } else {
                tertiary.onFailed(placementKey, network, adId);
                tertiary.onError(placementKey, network, adId, error);
            }
        }
        if (primary != null) {
            if (error == 3) {
                primary.onNoFill(placementKey, network, adId);
            } else {
                primary.onFailed(placementKey, network, adId);
                primary.onError(placementKey, network, adId, error);
            }
        }
    }

    /**
     * Same flow as the interstitial load. The presenter goes to the primary listener first, then
     * the suppression check, then refresh(), then gated onLoaded calls.
     */
    @Override
    public void onNativeLoaded(com.synovan.sdk.ads.api.AdAdapter presentation) {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        try {
            if (primary instanceof AdAdapter.PresenterListener)
                ((AdAdapter.PresenterListener) primary).setPresenter(presentation);
        } catch (Exception ignored) {
        }
        if (isSuppressed()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }
        prepareDelivery();
        if ((fallback != null) && isReportable())
            fallback.onLoaded(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onLoaded(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onLoaded(placementKey, network, adId);
    }

    @Override
    public void onNativeShown() {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable())
            fallback.onShown(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onShown(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onShown(placementKey, network, adId);
    }

    @Override
    public void onNativeClicked() {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable())
            fallback.onClick(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onClick(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onClick(placementKey, network, adId);
    }

    @Override
    public void onNativeClosed() {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable())
            fallback.onClosed(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onClosed(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onClosed(placementKey, network, adId);
    }

    /**
     * Same split as interstitial failures: code 3 gives onNoFill only, any other code gives
     * onFailed then onError. No checkAdUnit gate is applied.
     */
    @Override
    public void onNativeFailed(int error) {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if (fallback != null) {
            if (error == 3) {
                fallback.onNoFill(placementKey, network, adId);
            } else {
                fallback.onFailed(placementKey, network, adId);
                fallback.onError(placementKey, network, adId, error);
            }
        }
        if (tertiary != null) {
            if (error == 3) {
                tertiary.onNoFill(placementKey, network, adId);
            } else {
                tertiary.onFailed(placementKey, network, adId);
                tertiary.onError(placementKey, network, adId, error);
            }
        }
        if (primary != null) {
            if (error == 3) {
                primary.onNoFill(placementKey, network, adId);
            } else {
                primary.onFailed(placementKey, network, adId);
                primary.onError(placementKey, network, adId, error);
            }
        }
    }

    /**
     * The reward object is passed through to each listener as received; this class neither reads
     * nor checks it.
     */
    @Override
    public void onRewarded(AdParam reward) {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable())
            fallback.onRewarded(placementKey, network, adId, reward);
        if ((tertiary != null) && isReportable())
            tertiary.onRewarded(placementKey, network, adId, reward);
        if ((primary != null) && isReportable())
            primary.onRewarded(placementKey, network, adId, reward);
    }

    /**
     * A rewarded close is reported through the same onClosed call that interstitial and native
     * closes use, so listeners cannot tell the format from this call.
     */
    @Override
    public void onRewardedClosed() {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable())
            fallback.onClosed(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onClosed(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onClosed(placementKey, network, adId);
    }

    @Override
    public void onRewardedClicked() {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable())
            fallback.onClick(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onClick(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onClick(placementKey, network, adId);
    }

    /**
     * Same flow as the other load callbacks: presenter handover, then the isReady suppression,
     * then refresh(), then gated onLoaded calls.
     */
    @Override
    public void onRewardedLoaded(com.synovan.sdk.ads.api.AdAdapter presentation) {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        try {
            if (primary instanceof AdAdapter.PresenterListener)
                ((AdAdapter.PresenterListener) primary).setPresenter(presentation);
        } catch (Exception ignored) {
        }
        if (isSuppressed()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return;
        }
        prepareDelivery();
        if ((fallback != null) && isReportable())
            fallback.onLoaded(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onLoaded(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onLoaded(placementKey, network, adId);
    }

    /**
     * Failure handling matches the interstitial and native forms: code 3 gives onNoFill, anything
     * else gives onFailed plus onError, with no gate.
     */
    @Override
    public void onRewardedFailed(int error) {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if (fallback != null) {
            if (error == 3) {
                fallback.onNoFill(placementKey, network, adId);
            } else {
                fallback.onFailed(placementKey, network, adId);
                fallback.onError(placementKey, network, adId, error);
            }
        }
        if (tertiary != null) {
            if (error == 3) {
                tertiary.onNoFill(placementKey, network, adId);
            } else {
                tertiary.onFailed(placementKey, network, adId);
                tertiary.onError(placementKey, network, adId, error);
            }
        }
        if (primary != null) {
            if (error == 3) {
                primary.onNoFill(placementKey, network, adId);
            } else {
                primary.onFailed(placementKey, network, adId);
                primary.onError(placementKey, network, adId, error);
            }
        }
    }

    @Override
    public void onRewardedShown() {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable())
            fallback.onShown(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onShown(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onShown(placementKey, network, adId);
    }

    /**
     * Video start and completion exist only for rewarded ads. They are forwarded with the same
     * ordering and per-listener gate as the other events.
     */
    @Override
    public void onRewardedVideoStarted() {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable())
            fallback.onVideoStarted(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onVideoStarted(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onVideoStarted(placementKey, network, adId);
    }

    @Override
    public void onRewardedVideoCompleted() {
        AdListener primary = getPrimaryListener();
        AdListener fallback = getFallbackListener();
        AdListener tertiary = getListener(true);
        if ((fallback != null) && isReportable())
            fallback.onVideoCompleted(placementKey, network, adId);
        if ((tertiary != null) && isReportable())
            tertiary.onVideoCompleted(placementKey, network, adId);
        if ((primary != null) && isReportable())
            primary.onVideoCompleted(placementKey, network, adId);
    }
}
