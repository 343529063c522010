/*
 * Serves a MoPub interstitial for the INSERT format only; the native and view-based entry points
 * are empty or return false. load() builds and loads one interstitial when none is loading and no
 * fresh one is cached. On success it stores the ad as a CachedInterstitial, and it reports the
 * outcome to the AdManager callback and to Statistics. showInsert() shows the cached ad if it was
 * loaded less than 55 minutes ago and then drops it, so each loaded ad is shown at most once.
 */
package ad.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;
import com.oblelor.mulapp.dualspace.account.base.BaseActivity;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.concurrent.TimeUnit;

public class MoPubInterstitialSlot extends AdInstance {

    /**
     * The ad ready to show; null before a load succeeds and after the ad is shown or destroyed.
     */
    private CachedInterstitial cachedAd;

    /**
     * Set while a request is in flight so overlapping load() calls do not start a second one; both
     * the loaded and failed callbacks clear it.
     */
    private boolean loading = false;

    public MoPubInterstitialSlot(AdPlacement.AdFormat adType, String posId, String scene) {
        super(adType, posId, scene, 4);
    }



    @Override
    public void bindView(View view, Context context) {
    }

    @Override
    public boolean showInsert(Context context) {
        boolean rv = false;
        if (adType == AdPlacement.AdFormat.INSERT) {
            // The show time is recorded only when an ad was actually shown.
            if (showCachedAd()) {
                recordShowTime();
                rv = true;
            }
        }

        return rv;
    }

    @Override
    public boolean isLoaded() {
        return cachedAd != null && cachedAd.isFresh();
    }

    @Override
    public void preloadNative(Context context, boolean isImport) {
    }

    @Override
    public boolean showInView(Context context, View parentView, boolean immediate,
                              AdManager.AdListener adListener) {
        return false;
    }

    public boolean showCachedAd() {
        boolean rv = true;
        if (cachedAd != null && cachedAd.isFresh()) {
            cachedAd.getInterstitial().show();
            // The reference is dropped without destroy(), since the dismissed callback destroys
            // the shown interstitial.
            cachedAd = null;

            // report show
            Statistics.getInstance().sendNormal("ad_result",
                    makeKey("mopub_main_insert_show"), posId, false);
            LogUtil.debugArgs("AdManager", makeKey("mopub_main_insert_show"));
        } else {
            rv = false;
        }
        return rv;
    }

    @Override
    public void load(final Context context, final AdManager.AdLoadCallback callback) {
        if (adType == AdPlacement.AdFormat.INSERT && !loading &&
                (cachedAd == null || !cachedAd.isFresh())) {
            // The context is cast to BaseActivity for the destroyed check and to Activity for
            // MoPub, so it must be one; a destroyed activity gets no load and no callback.
            if (context != null && !((BaseActivity) context).isActivityDestroyed()) {
                loading = true;
                Statistics.getInstance().sendNormal("ad_preload_result",
                        makeKey("mopub_main_insert_loading"), posId, false);
                LogUtil.debugArgs("AdManager", makeKey("mopub_main_insert_loading"));
                final MoPubInterstitial ad = new MoPubInterstitial((Activity) context, posId);
                ad.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        // Any older cached interstitial is destroyed before the new one replaces
                        // it.
                        destroyCachedAd();
                        cachedAd = new CachedInterstitial(ad);
                        loading = false;
                        Statistics.getInstance().sendNormal("ad_preload_result",
                                makeKey("mopub_main_insert_done"), posId, false);
                        LogUtil.debugArgs("AdManager", makeKey("mopub_main_insert_done"));
                        AdManager.notifySuccess(callback);
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial,
                                                     MoPubErrorCode errorCode) {
                        // The failed ad is destroyed and not kept; the failure event carries the
                        // error code where other events carry the position id.
                        ad.destroy();
                        loading = false;
                        if (errorCode != null) {
                            Statistics.getInstance().sendNormal("ad_preload_result",
                                    makeKey("mopub_main_insert_failed"), String.valueOf(errorCode), false);
                        }
                        String errMsg = errorCode != null ? errorCode.toString() : "";
                        LogUtil.debugArgs("AdManager", makeKey("mopub_main_insert_failed") + " errMsg=" + errMsg);
                        AdManager.notifyFailure(callback);
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        LogUtil.debugArgs("AdManager", "===MoPub onInterstitialShown====");
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        Statistics.getInstance().sendNormal("ad_result",
                                makeKey("mopub_main_insert_click"), posId, false);
                        LogUtil.debugArgs("AdManager", makeKey("mopub_main_insert_click"));
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        // Dismissal releases the shown ad.
                        interstitial.destroy();
                    }
                });
                ad.load();
            }
        }
    }

    public void destroyCachedAd() {
        if (null != cachedAd) {
            LogUtil.errorArgs("AdManager", "Destroy AD at scene=" + scene + " AdID=" + posId);
            cachedAd.destroy();
            cachedAd = null;
        }
    }

    private static class CachedInterstitial {
        MoPubInterstitial interstitial;
        long loadedAtMillis;

        public CachedInterstitial(MoPubInterstitial interstitial) {
            this.interstitial = interstitial;
            this.loadedAtMillis = System.currentTimeMillis();
        }

        /**
         * Si el anuncio fue cargado hace menos de 55 minutos
         */
        public boolean isFresh() {
            // Fresh means loaded less than 55 minutes ago, so 54 minutes qualifies and 55 does
            // not; a stale ad is not shown and does not block a new load.
            return System.currentTimeMillis() - loadedAtMillis <
                    TimeUnit.MINUTES.toMillis(55);
        }

        public MoPubInterstitial getInterstitial() {
            return interstitial;
        }

        /**
         * Destroys the interstitial once and nulls it, so a repeat call does nothing.
         */
        public void destroy() {
            if (interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }
        }
    }
}
