/*
 * Wraps the Appnext SDK for banner and interstitial placements; preloadNative does nothing and
 * showInView always returns false. load fetches one interstitial into a single cache slot that
 * counts as fresh for under 60 minutes, and preloadingInterstitial blocks overlapping requests.
 * showInsert calls showAd on the cached ad, but the slot is emptied only in the SDK's opened
 * callback. Because of that, isLoaded stays true until the ad has actually opened.
 */
package ad.network;

import android.content.Context;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;

import java.util.concurrent.TimeUnit;

public class AppnextAdapter extends AdInstance {
    public AppnextAdapter(AdPlacement.AdFormat format, String posId, String scene) {
        super(format, posId, scene, 3);
    }

    @Override
    public boolean isLoaded() {
        return cachedInterstitial != null && cachedInterstitial.isFresh();
    }

    /**
     * Acts only for BANNER placements, and the view is cast to BannerView without a check.
     * Impressions, not the load callback, are counted as shows. Errors record the SDK's error
     * message.
     */
    @Override
    public void bindView(final View view, final Context context) {
        if(adType== AdPlacement.AdFormat.BANNER) {
            Statistics.getInstance().sendNormal("ad_result", makeKey("appnext_banner_loading"), false);

            ((BannerView) view).loadAd(new BannerAdRequest());
            ((BannerView) view).setBannerListener(new BannerListener() {
                @Override
                public void onError(AppnextError error) {
                    super.onError(error);
                    Statistics.getInstance().sendNormal("ad_result", makeKey("appnext_banner_failed"), error.getErrorMessage(), false);
                }

                @Override
                public void onAdLoaded(String bannerId) {
                    super.onAdLoaded(bannerId);
                }


                @Override
                public void adImpression() {
                    super.adImpression();
                    Statistics.getInstance().sendNormal("ad_result", makeKey("appnext_banner_show"), false);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Statistics.getInstance().sendNormal("ad_result", makeKey("appnext_banner_click"), false);
                }
            });
        }
    }

    @Override
    public void preloadNative(Context context, boolean autoLoad) {

    }

    /**
     * Returns true only for an INSERT placement with a fresh cached ad. recordShowTime runs only
     * when showAd was called.
     */
    @Override
    public boolean showInsert(Context context) {
        if (adType == AdPlacement.AdFormat.INSERT) {
            if (showCachedInterstitial()) {
                recordShowTime();
                return true;
            }

        }
        return false;
    }

    /**
     * Synchronized. It returns without calling the callback when a request is running or a fresh
     * ad is held. Each request builds a new Interstitial that the back button may close. Success
     * caches it and notifies AdManager. An error string clears the flag, is logged, and reports
     * failure.
     */
    @Override
    public synchronized void load(Context context, final AdManager.AdLoadCallback callback) {
        if (adType == AdPlacement.AdFormat.INSERT) {
            if (preloadingInterstitial) {
                return;
            }

            if (cachedInterstitial != null && cachedInterstitial.isFresh()) {
                return;
            }
            preloadingInterstitial = true;
            Statistics.getInstance().sendNormal("ad_preload_result", makeKey("appnext_main_insert_loading"), posId, false);
            final Interstitial interstitial = new Interstitial(context, posId);
            interstitial.setBackButtonCanClose(true);
            interstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String s) {
                    // The 60-minute freshness window starts when loading completes.
                    cachedInterstitial = new CachedInterstitial(interstitial);
                    preloadingInterstitial = false;
                    Statistics.getInstance().sendNormal("ad_preload_result", makeKey("appnext_main_insert_done"), posId, false);
                    LogUtil.debugArgs("AppNext", makeKey("appnext_main_insert_done"));
                    AdManager.notifySuccess(callback);

                }
            });
            interstitial.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() {
                    Statistics.getInstance().sendNormal("ad_result", makeKey("appnext_main_insert_click"), posId, false);
                }
            });
            interstitial.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String s) {
                    preloadingInterstitial = false;
                    Statistics.getInstance().sendNormal("ad_preload_result", makeKey("appnext_main_insert_failed"), s, false);
                    LogUtil.errorArgs("AppNext", makeKey("appnext_main_insert_failed") + "Error=" + s);
                    AdManager.notifyFailure(callback);
                }
            });
            // The show is counted and the slot emptied here, when the SDK reports the ad opened,
            // not when showCachedInterstitial calls showAd.
            interstitial.setOnAdOpenedCallback(new OnAdOpened() {
                @Override
                public void adOpened() {
                    LogUtil.debugArgs("AppNext", makeKey("appnext_main_insert_show"));
                    Statistics.getInstance().sendNormal("ad_result", makeKey("appnext_main_insert_show"), posId, false);
                    cachedInterstitial = null;
                }
            });
            interstitial.loadAd();


        }
    }

    @Override
    public boolean showInView(Context context, View contentView, boolean autoLoad, AdManager.AdListener listener) {
        return false;
    }

    /**
     * True only between the start of a request and its adLoaded or adError callback.
     */
    private boolean preloadingInterstitial = false;
    private CachedInterstitial cachedInterstitial;

    /**
     * 在Insert加载完成后,调用此方法弹出广告
     */
    public boolean showCachedInterstitial() {
        // Leaves the slot in place after showAd. The entry is cleared by the opened callback
        // registered in load.
        if (cachedInterstitial != null && cachedInterstitial.isFresh()) {
            cachedInterstitial.getInterstitial().showAd();
            return true;
        }
        return false;
    }

    /**
     * Fresh for under 60 minutes (3,600,000 ms): for an ad loaded at t=0, 59:59 is fresh and 60:00
     * is stale.
     */
    private static class CachedInterstitial {
        Interstitial interstitial;
        long loadTime;

        public CachedInterstitial(Interstitial ad) {
            this.interstitial = ad;
            this.loadTime = System.currentTimeMillis();
        }

        public boolean isFresh() {
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(60);
        }


        public Interstitial getInterstitial() {
            return interstitial;
        }
    }

}
