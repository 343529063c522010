/*
 * Wraps the Google Mobile Ads SDK for one placement and handles banner, interstitial or native
 * ads, depending on the format given to the constructor. Interstitials and native ads are fetched
 * ahead of time into single-slot caches (cachedInsert, cachedNative), and each entry counts as
 * usable for under 55 minutes. The flags preloadingInsert and preloadingNative stop a second
 * request while one is in flight, and both listener outcomes clear them. Showing uses up the cache
 * entry: an interstitial is shown and dropped, while a native ad is bound into the caller's
 * container and a replacement preload starts at once. Banners load straight into the AdView passed
 * to bindView, and each stage sends a statistics event.
 */
package ad.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.dualspace.account.ad.AdManager;
import com.oblelor.mulapp.dualspace.account.ad.AdPlacement;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdMobAdapter extends AdInstance {
    public AdMobAdapter(AdPlacement.AdFormat format, String posId, String scene) {
        super(format, posId, scene, 2);
    }

    /**
     * Acts only for BANNER placements, and the view is cast to AdView without a check, so a banner
     * placement must pass one. Other formats leave the view untouched. The listener is attached
     * before loadAd so that the result of this request is reported: onAdLoaded is counted as a
     * show, onAdOpened as a click, and a failure records the SDK error code.
     */
    @Override
    public void bindView(final View view, Context context) {
        if (adType == AdPlacement.AdFormat.BANNER) {
            Statistics.getInstance().sendNormal("ad_result", makeKey("admob_banner_loading"), false);
            final AdRequest adRequest = new AdRequest.Builder().build();
            ((AdView) view).setAdListener(
                    new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Statistics.getInstance().sendNormal("ad_result", makeKey("admob_banner_show"), false);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Statistics.getInstance().sendNormal("ad_result", makeKey("admob_banner_failed"), String.valueOf(errorCode), false);
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdOpened() {
                            Statistics.getInstance().sendNormal("ad_result", makeKey("admob_banner_click"), false);
                        }

                        @Override
                        public void onAdClosed() {
                        }
                    });
            ((AdView) view).loadAd(adRequest);
        }
    }

    /**
     * Returns true only for an INSERT placement whose cached interstitial is still fresh, and
     * recordShowTime runs only after a real show. It never starts a load, so after a false result
     * the caller must call load to refill the cache.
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
     * Stays true from the start of an interstitial request until either onAdLoaded or
     * onAdFailedToLoad runs. While it is true, further load calls return without sending a second
     * request.
     */
    private boolean preloadingInsert = false;

    /**
     * Synchronized so that concurrent callers run the flag and cache checks and set the flag as
     * one step. When a request is already running or a fresh ad is cached, it returns without ever
     * calling the callback. Only a request that actually starts later reports success or failure
     * through AdManager.
     */
    @Override
    public synchronized void load(final Context context, final AdManager.AdLoadCallback callback) {
        if (adType == AdPlacement.AdFormat.INSERT) {
            if (preloadingInsert) {
                return;
            }

            if (this.cachedInsert != null && this.cachedInsert.isFresh()) {
                return;
            }
            this.preloadingInsert = true;
            LogUtil.debugArgs("AdManager", makeKey("admob_main_insert_loading"));
            Statistics.getInstance().sendNormal("ad_preload_result", makeKey("admob_main_insert_loading"), posId, false);

            // Each request builds its own InterstitialAd, and that ad enters the cache only when
            // onAdLoaded fires.
            final InterstitialAd interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(posId);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A new CachedInsertAd stamps the current time, so the 55-minute freshness
                    // window starts when loading completes, not when load was called. A stale
                    // entry left in the slot is replaced here.
                    cachedInsert = new CachedInsertAd(interstitial);
                    preloadingInsert = false;
                    Statistics.getInstance().sendNormal("ad_preload_result", makeKey("admob_main_insert_done"), posId, false);
                    LogUtil.debugArgs("AdManager", makeKey("admob_main_insert_done"));
                    AdManager.notifySuccess(callback);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    preloadingInsert = false;
                    Statistics.getInstance().sendNormal("ad_preload_result", makeKey("admob_main_insert_failed"), String.valueOf(errorCode), false);
                    LogUtil.debugArgs("AdManager", makeKey("admob_main_insert_failed") + " ErrorCode=" + errorCode);
                    AdManager.notifyFailure(callback);
                }

                @Override
                public void onAdOpened() {

                }

                // Interstitial clicks are counted when the user leaves the app from the ad.
                // onAdOpened and onAdClosed record nothing.
                @Override
                public void onAdLeftApplication() {
                    Statistics.getInstance().sendNormal("ad_result", makeKey("admob_main_insert_click"), posId, false);
                }

                @Override
                public void onAdClosed() {

                }


            });

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }

    }

    /**
     * 在Insert加载完成后,调用此方法弹出广告
     */
    public boolean showCachedInterstitial() {
        // The slot is set to null straight after show(), so showInsert and isLoaded report nothing
        // until load caches another ad. The show_cache event is sent only when scene equals
        // AdOrigin.CACHED.
        if (cachedInsert != null && cachedInsert.isFresh()) {
            cachedInsert.getAd().show();
            this.cachedInsert = null;
            Statistics.getInstance().sendNormal("ad_result", makeKey("admob_main_insert_show"), posId, false);
            LogUtil.debugArgs("AdManager", makeKey("admob_main_insert_show"));
            if (scene.equals(AdPlacement.AdOrigin.CACHED)) {
                StatsTracker.getInstance().trackEvent("show_cache");
            }
            return true;
        }
        return false;
    }

    /**
     * Looks only at the interstitial cache. An entry 55 minutes old or older counts as not loaded
     * even though it is still held.
     */
    @Override
    public boolean isLoaded() {
        return cachedInsert != null && cachedInsert.isFresh();
    }

    /**
     * Applies to NATIVE placements only; other formats return false without touching the listener.
     * A cache hit binds the ad and calls onAdLoaded synchronously. On a miss with autoLoad true,
     * it calls onAdFailed, returns false and starts no load. On a miss with autoLoad false, it
     * returns true before the outcome is known and binds the ad when it arrives. In that last case
     * showCachedNative has already started a cache refill, so two native requests run side by
     * side.
     */
    @Override
    public boolean showInView(final Context context, final View contentView, final boolean autoLoad, final AdManager.AdListener listener) {
        if (adType == AdPlacement.AdFormat.NATIVE) {
            if (!showCachedNative(context, contentView, autoLoad)) {
                if (autoLoad) {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                    return false;
                }
                // This loading event goes under "ad_result" because the ad is requested for
                // immediate display, not for the cache.
                Statistics.getInstance().sendNormal("ad_result", makeKey("admob_native_loading"), posId, false);
                loadNativeAd(context, true, true, new NativeLoadCallback() {
                    @Override
                    public void onLoaded(UnifiedNativeAd nativeAd) {
                        bindNativeAd(nativeAd, context, contentView);
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                        Statistics.getInstance().sendNormal("ad_result", makeKey("admob_native_show"), posId, false);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        Statistics.getInstance().sendNormal("ad_result", makeKey("admob_native_failed"), String.valueOf(errorCode), false);
                        if (listener != null) {
                            listener.onAdFailed();
                        }

                    }
                });
            } else {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Holds at most one preloaded native ad. Only preloadNative fills it, and showCachedNative
     * empties it when it binds the ad.
     */
    private CachedNativeAd cachedNative;

    /**
     * On a fresh hit, the ad is bound into contentView, the slot is emptied and preloadNative
     * fetches the next one, so repeated calls keep one ad ready ahead. On a miss, preload false
     * starts a refill, while preload true leaves loading to the caller. The return value tells
     * whether an ad was bound.
     */
    public boolean showCachedNative(final Context context, View contentView, boolean preload) {
        if (cachedNative != null && cachedNative.isFresh()) {
            bindNativeAd(cachedNative.getAd(), context, contentView);
            cachedNative = null;
            preloadNative(context, true);
            Statistics.getInstance().sendNormal("ad_result", makeKey("admob_native_show"), posId, false);
            return true;
        }
        if (!preload) {
            preloadNative(context, true);
        }
        return false;
    }

    /**
     * The native counterpart of preloadingInsert. It is cleared by both outcomes of the preload
     * request.
     */
    private boolean preloadingNative = false;

    /**
     * The global argument is not read. Like load, it returns without a request when one is in
     * flight or a fresh ad is cached. It reports to no callback, so the result can only be seen
     * through cachedNative.
     */
    @Override
    public void preloadNative(Context context, boolean global) {
        if (adType == AdPlacement.AdFormat.NATIVE) {
            if (this.preloadingNative) {
                return;
            }

            if (this.cachedNative != null && this.cachedNative.isFresh()) {
                return;
            }
            this.preloadingNative = true;
            Statistics.getInstance().sendNormal("ad_preload_result", makeKey("admob_native_loading"), posId, false);
            loadNativeAd(context, true, true, new NativeLoadCallback() {
                @Override
                public void onLoaded(UnifiedNativeAd nativeAd) {
                    cachedNative = new CachedNativeAd(nativeAd);
                    preloadingNative = false;
                    Statistics.getInstance().sendNormal("ad_preload_result", makeKey("admob_native_done"), posId, false);
                }

                @Override
                public void onFailed(int error) {
                    preloadingNative = false;
                    Statistics.getInstance().sendNormal("ad_preload_result", makeKey("admob_native_failed"), String.valueOf(error), false);
                }
            });
        }
    }

    /**
     * Sends nothing unless appInstall or content is true, and every caller in this class passes
     * true for both. Video assets start muted. A successful load goes to callback.onLoaded through
     * the unified listener and an error goes to callback.onFailed. The same AdListener also counts
     * clicks on the bound native ad.
     */
    public void loadNativeAd(Context context, boolean appInstall, boolean content, final NativeLoadCallback callback) {
        if (appInstall || content) {
            AdLoader.Builder builder = new AdLoader.Builder(context, posId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    callback.onLoaded(nativeAd);
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    callback.onFailed(errorCode);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Statistics.getInstance().sendNormal("ad_result", makeKey("admob_native_click"), posId, false);

                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Pairs an interstitial with the moment it was loaded. isFresh holds for under 55 minutes
     * (3,300,000 ms): for an ad loaded at t=0, 54:59 is fresh and 55:00 is stale.
     */
    private static class CachedInsertAd {
        InterstitialAd ad;
        long loadTime;

        public CachedInsertAd(InterstitialAd ad) {
            this.ad = ad;
            this.loadTime = System.currentTimeMillis();
        }

        public boolean isFresh() {
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
        }

        public InterstitialAd getAd() {
            return ad;
        }
    }

    /**
     * Native counterpart of CachedInsertAd, with the same 55-minute window measured from the time
     * the ad is cached.
     */
    private static class CachedNativeAd {
        UnifiedNativeAd ad;
        long loadTime;

        public CachedNativeAd(UnifiedNativeAd ad) {
            this.ad = ad;
            this.loadTime = System.currentTimeMillis();
        }

        public boolean isFresh() {
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
        }

        public UnifiedNativeAd getAd() {
            return ad;
        }
    }

    /**
     * Single-slot interstitial cache shared by load, showCachedInterstitial and isLoaded. Null
     * means there is nothing to show.
     */
    private CachedInsertAd cachedInsert;

    /**
     * Registers each asset view with the UnifiedNativeAdView and fills it from the ad. It then
     * removes every existing child of contentView, which is cast to ViewGroup without a check, and
     * adds the populated view in their place.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, Context context, View contentView) {
        // Inflate a layout and add it to the parent ViewGroup.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate((R.layout.admob_ad_native), null);
        // Whether the ad has video content decides below which of the media view and the image
        // view is registered. The lifecycle callback only passes onVideoEnd on to its default.
        VideoController vc = nativeAd.getVideoController();
        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // Either the media view or the main image view is registered; the other one is hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);

            mediaView.setVisibility(View.GONE);

            // Only the first image is displayed. An empty list leaves the image view without a
            // drawable.
            List<NativeAd.Image> images = nativeAd.getImages();
            if (!images.isEmpty()) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        // A missing headline, body, call-to-action or icon is set to GONE so the layout closes up
        // around it. A missing price or store is set to INVISIBLE and keeps its space.
        if (nativeAd.getHeadline() == null) {
            adView.getHeadlineView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            adView.getHeadlineView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.getCallToActionView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
// native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        ((ViewGroup) contentView).removeAllViews();
        ((ViewGroup) contentView).addView(adView);
    }

    /**
     * Carries the outcome of one loadNativeAd request. Both the cache refill and the direct load
     * in showInView use it.
     */
    public interface NativeLoadCallback {
        void onLoaded(UnifiedNativeAd nativeAd);

        void onFailed(int errorCode);
    }

}
