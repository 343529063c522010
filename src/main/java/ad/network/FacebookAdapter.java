/*
 * Wraps the Facebook Audience Network SDK for interstitial placements only; bindView, showInView
 * and preloadNative do nothing or return false. load keeps one cached interstitial, fresh for
 * under 55 minutes, and preloadingInterstitial guards against overlapping requests. Each request
 * also posts a 25-second timeout on the main thread that reports failure if the SDK has not
 * answered. The timedOut flag then keeps a late SDK result from notifying the callback a second
 * time. showInsert shows the cached ad and clears the slot.
 */
package ad.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;

import java.util.concurrent.TimeUnit;

public class FacebookAdapter extends AdInstance {
    /**
     * Delay before timeoutTask fires: 25 * 1000L gives 25,000 ms for postDelayed.
     */
    private static final int TIMEOUT_SECONDS = 25;
    boolean preloadingInterstitial = false;
    private CachedFacebookInterstitial cachedInterstitial;
    /**
     * Reset at the start of each load and set by timeoutTask. Once it is true, a later onError or
     * onAdLoaded for that request skips the callback, though a late success is still cached.
     */
    boolean timedOut = false;

    public FacebookAdapter(AdPlacement.AdFormat format, String posId, String scene) {
        super(format, posId, scene, 1);
    }

    @Override
    public void bindView(View view, Context context) {
    }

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


    @Override
    public boolean isLoaded() {
        return cachedInterstitial != null && cachedInterstitial.isFresh();
    }

    /**
     * Bound to the main looper, so timeoutTask runs on the main thread whatever thread called
     * load.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Holds the callback of the current load so the timeout can report to it. Its own run does
     * nothing; the behaviour comes from the anonymous subclass stored in timeoutTask.
     */
    class TimeoutRunnable implements Runnable {
        AdManager.AdLoadCallback callback;

        public void setCallback(AdManager.AdLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {

        }
    }

    // Reports a failed load when the SDK has not answered in time.
    private TimeoutRunnable timeoutTask = new TimeoutRunnable() {
        @Override
        public void run() {
            // One shared instance serves every load, so each request's setCallback replaces the
            // previous callback. Clearing the flag lets a new load start. 999 is the code recorded
            // and logged for this timeout.
            preloadingInterstitial = false;
            timedOut = true;
            handler.removeCallbacks(this);
            AdManager.notifyFailure(callback);
            Statistics.getInstance().sendNormal("ad_preload_result", makeKey("fb_main_insert_failed"), String.valueOf(999), false);
            LogUtil.debugArgs("AdManager", makeKey("fb_main_insert_failed") + " Error code: 999 internet timeout!");
        }
    };

    /**
     * Returns without any callback when a request is in flight or a fresh ad is cached. Whichever
     * comes first, the SDK result or the timeout, clears preloadingInterstitial. Both SDK result
     * callbacks remove the pending timeout.
     */
    @Override
    public void load(final Context context, final AdManager.AdLoadCallback callback) {
        if (adType == AdPlacement.AdFormat.INSERT) {
            if (preloadingInterstitial) {
                return;
            }

            if (cachedInterstitial != null && cachedInterstitial.isFresh()) {
                return;
            }
            preloadingInterstitial = true;
            timedOut = false;
            LogUtil.debugArgs("AdManager", makeKey("fb_main_insert_loading"));
            Statistics.getInstance().sendNormal("ad_preload_result", makeKey("fb_main_insert_loading"), posId, false);
            final InterstitialAd interstitialAd = new InterstitialAd(context, posId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Destroys the ad once it is dismissed. By then showCachedInterstitial has
                    // already removed it from the cache.
                    interstitialAd.destroy();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    preloadingInterstitial = false;
                    handler.removeCallbacks(timeoutTask);
                    // The failed ad is destroyed, and failure is reported only if the timeout has
                    // not reported it already.
                    interstitialAd.destroy();
                    if (!timedOut) {
                        Statistics.getInstance().sendNormal("ad_preload_result", makeKey("fb_main_insert_failed"), String.valueOf(adError.getErrorCode()), false);
                        LogUtil.debugArgs("AdManager", makeKey("fb_main_insert_failed") + " Error code:" + adError.getErrorCode() + " Error:" + adError.getErrorMessage() + " posId=" + posId);
                        AdManager.notifyFailure(callback);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    preloadingInterstitial = false;
                    handler.removeCallbacks(timeoutTask);
                    // Any earlier cached ad is destroyed before it is replaced, so at most one
                    // loaded interstitial is held.
                    if (cachedInterstitial != null) {
                        cachedInterstitial.destroy();
                    }
                    cachedInterstitial = new CachedFacebookInterstitial(interstitialAd);
                    LogUtil.debugArgs("AdManager", makeKey("fb_main_insert_done"));
                    Statistics.getInstance().sendNormal("ad_preload_result", makeKey("fb_main_insert_done"), posId, false);
                    if (!timedOut) {
                        AdManager.notifySuccess(callback);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    LogUtil.debugArgs("AdManager", makeKey("fb_main_insert_click"));
                    Statistics.getInstance().sendNormal("ad_result", makeKey("fb_main_insert_click"), posId, false);

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAd.loadAd();
            timeoutTask.setCallback(callback);
            handler.postDelayed(timeoutTask, TIMEOUT_SECONDS * 1000L);

        }

    }

    @Override
    public boolean showInView(Context context, View contentView, boolean autoLoad, AdManager.AdListener listener) {
        return false;
    }

    @Override
    public void preloadNative(Context context, boolean autoLoad) {

    }

    /**
     * 在Insert加载完成后,调用此方法弹出广告
     */
    private boolean showCachedInterstitial() {
        // The slot is cleared right after show(). The dismissed listener destroys the ad later.
        if (cachedInterstitial != null && cachedInterstitial.isFresh()) {
            cachedInterstitial.getAd().show();
            cachedInterstitial = null;
            Statistics.getInstance().sendNormal("ad_result", makeKey("fb_main_insert_show"), posId, false);
            LogUtil.debugArgs("AdManager", makeKey("fb_main_insert_show"));
            if (scene.equals(AdPlacement.AdOrigin.CACHED)) {
                StatsTracker.getInstance().trackEvent("show_cache");
            }
            return true;
        }
        return false;
    }

    /**
     * Fresh for under 55 minutes (3,300,000 ms) from loading. destroy sets the reference to null,
     * so a second call does nothing.
     */
    private static class CachedFacebookInterstitial {
        InterstitialAd ad;
        long loadTime;

        public CachedFacebookInterstitial(InterstitialAd ad) {
            this.ad = ad;
            this.loadTime = System.currentTimeMillis();
        }

        public boolean isFresh() {
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
        }

        public InterstitialAd getAd() {
            return ad;
        }

        public void destroy() {
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }
    }
}
