package com.adsdk.lib.network.admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.config.AdParam;
import com.app.core.config.model.AdSlot;
import com.synovan.sdk.log.Logger;
import com.d.a.c.core.Metrics;
import com.synovan.sdk.ads.base.BaseAdPresenter;
import com.talrelia.vist.ad.StringCipher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AdMob adapter that shows ads through the Google Mobile Ads SDK. The banner flow is:
 *
 * 1. {@link #loadBanner(int)} asks the SDK to request a banner;
 * 2. when the SDK calls back AdListener#onAdLoaded, the loaded banner is kept as the ready one;
 * 3. {@link #showBanner(ViewGroup)} attaches the ready banner to the given container.
 */
public class AdMobAdapter extends BaseAdPresenter {
    private AdView bannerView, attachedBannerView;
    private AdView pendingBannerView;
    private RewardedVideoAd rewardedAd;
    private RewardedVideoAd pendingRewardedAd;
    private InterstitialAd interstitialAd;
    private UnifiedNativeAd nativeAd, attachedNativeAd;
    private Metrics metrics;
    private AdLoader.Builder adLoader;
    private List<UnifiedNativeAd> nativeAds = Collections.synchronizedList(new ArrayList<UnifiedNativeAd>());
    protected static final Map<Integer, AdSize> adSizes = new HashMap<>();

    static {
        adSizes.put(1000, AdSize.BANNER);
        adSizes.put(1001, AdSize.FULL_BANNER);
        adSizes.put(1002, AdSize.LARGE_BANNER);
        adSizes.put(1003, AdSize.LEADERBOARD);
        adSizes.put(1004, AdSize.MEDIUM_RECTANGLE);
        adSizes.put(1005, AdSize.WIDE_SKYSCRAPER);
        adSizes.put(1006, AdSize.SMART_BANNER);
    }

    @Override
    public void initialize(Context context, AdSlot adSlot) {
        super.initialize(context, adSlot);

        if(!TextUtils.isEmpty(getAppId())) {
            MobileAds.initialize(this.context, getAppId());
        }
    }

    @Override
    public String getNetworkName() {
        return StringCipher.decrypt("");
    }

    @Override
    public boolean isBannerReady() {
        boolean ret = bannerView != null && !isExpired(bannerView);

        if(ret) {
            Logger.debug(StringCipher.decrypt(""), getNetworkName()
                    + StringCipher.decrypt("") + getFormat()
                    + StringCipher.decrypt("") + getPlacementName()
                    + StringCipher.decrypt("") + ret);
        }

        return ret;
    }

    @Override
    public void loadBanner(int bannerStyle) {
        if (!checkConfigValid()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName()
                    + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) getCallback().onNativeFailed(1);
            return;
        }

        if (isBannerReady()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("")
                    + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());
            scheduleRefresh(true);
            return;
        }

        if (isLoading()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("")
                    + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) getCallback().onNativeFailed(3);
            return;
        }

        setLoading(true, 1);
        setPosition(bannerStyle);
        AdSize adSize = adSizes.get(bannerStyle);
        if (adSize == null) {
            adSize = AdSize.BANNER;
        }
        pendingBannerView = new AdView(context);
        pendingBannerView.setAdUnitId(adConfig.getSource());
        pendingBannerView.setAdSize(adSize);
        pendingBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Logger.info(StringCipher.decrypt(""), "");
                reportClose();
                if (getCallback() != null) getCallback().onNativeClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("")
                        + getErrorReason(errorCode) + StringCipher.decrypt("")
                        + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                        + StringCipher.decrypt("") + getFormat()
                        + StringCipher.decrypt("") + getAdUnitId());
                setLoading(false, 3);
                reportFailure(getErrorReason(errorCode));
                if (getCallback() != null) getCallback().onNativeFailed(toInternalErrorCode(errorCode));
            }

            @Override
            public void onAdLeftApplication() {
                Logger.info(StringCipher.decrypt(""), "");
            }

            @Override
            public void onAdOpened() {
                Logger.info(StringCipher.decrypt(""), "");
                reportClick();
                if (getCallback() != null) getCallback().onNativeClicked();
                if (keepsAdAfterShow()) {
                    bannerView = null;
                }
            }

            @Override
            public void onAdLoaded() {
                Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("")
                        + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                        + StringCipher.decrypt("") + getFormat());
                setLoading(false, 2);
                saveTimestamp(pendingBannerView);
                bannerView = pendingBannerView;
                reportLoad();

                scheduleRefresh(false);
            }

            @Override
            public void onAdClicked() {
                Logger.info(StringCipher.decrypt(""), "");
            }

            @Override
            public void onAdImpression() {
                Logger.info(StringCipher.decrypt(""), "");
                reportImpression();
                if (getCallback() != null) getCallback().onNativeShown();
            }
        });

        logState(StringCipher.decrypt(""));
        reportRequest();
        AdRequest adRequest = new AdRequest.Builder().build();
        pendingBannerView.loadAd(adRequest);
    }

    @Override
    public void showBanner(ViewGroup container) {
        logState(StringCipher.decrypt(""));
        try {
            removeTimestamp(bannerView);
            container.removeAllViews();
            ViewParent parent = bannerView.getParent();
            if(parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(bannerView);
            }
            container.addView(bannerView);
            if(container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            attachedBannerView = bannerView;
            if (!keepsAdAfterShow()) {
                bannerView = null;
            }
            reportShow();
        } catch (Exception e) {
            Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
        }
    }

    @Override
    public boolean isInterstitialReady() {
        boolean ret = super.isInterstitialReady();
        if (interstitialAd != null) {
            ret = interstitialAd.isLoaded() && !isExpired(interstitialAd);
        }

        if(ret) {
            Logger.debug(StringCipher.decrypt(""), getNetworkName()
                    + StringCipher.decrypt("") + getFormat()
                    + StringCipher.decrypt("") + getPlacementName()
                    + StringCipher.decrypt("") + ret);
        }

        return ret;
    }

    @Override
    public void loadInterstitial() {
        if (!checkConfigValid()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName()
                    + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) getCallback().onInterstitialFailed(1);
            return;
        }

        if (isInterstitialReady()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("")
                    + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                markForReload();
                getCallback().onInterstitialLoaded(this);
            }
            return;
        }

        if (isLoading()) {

            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("")
                    + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) getCallback().onInterstitialFailed(3);
            return;
        }

        setLoading(true, 1);

        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(adConfig.getSource());
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Logger.info(StringCipher.decrypt(""), "");
                interstitialAd = null;
                reportClose();
                if (getCallback() != null) getCallback().onInterstitialClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("")
                        + getErrorReason(errorCode) + StringCipher.decrypt("") + getPlacementName()
                        + StringCipher.decrypt("") + getNetworkName()
                        + StringCipher.decrypt("") + getFormat()
                        + StringCipher.decrypt("") + getAdUnitId());
                setLoading(false, 3);
                reportFailure(getErrorReason(errorCode));
                if (getCallback() != null) getCallback().onInterstitialFailed(toInternalErrorCode(errorCode));
            }

            @Override
            public void onAdLeftApplication() {
                Logger.info(StringCipher.decrypt(""), "");
                reportClick();
                if (getCallback() != null) getCallback().onInterstitialClicked();
            }

            @Override
            public void onAdOpened() {
                Logger.info(StringCipher.decrypt(""), "");
                reportImpression();
                if (getCallback() != null) getCallback().onInterstitialShown();
            }

            @Override
            public void onAdLoaded() {
                Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("")
                        + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                        + StringCipher.decrypt("") + getFormat());
                setLoading(false, 2);
                saveTimestamp(interstitialAd);
                reportLoad();
                if (getCallback() != null) {
                    markForReload();
                    getCallback().onInterstitialLoaded(AdMobAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                Logger.info(StringCipher.decrypt(""), "");
            }

            @Override
            public void onAdImpression() {
                Logger.info(StringCipher.decrypt(""), "");
            }
        });
        logState(StringCipher.decrypt(""));
        reportRequest();
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean showInterstitial() {
        logState(StringCipher.decrypt(""));
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
            removeTimestamp(interstitialAd);
            reportShow();
            return true;
        }

        return false;
    }

    @Override
    public void loadRewardedVideo() {
        if (!checkConfigValid()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName()
                    + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) getCallback().onRewardedFailed(1);
            return;
        }

        if (isRewardedVideoReady()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("")
                    + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                markForReload();
                getCallback().onRewardedLoaded(this);
            }
            return;
        }

        if (isLoading()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("")
                    + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) getCallback().onRewardedFailed(3);
            return;
        }

        setLoading(true, 1);

        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("")
                        + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                        + StringCipher.decrypt("") + getFormat());
                setLoading(false, 2);
                pendingRewardedAd = rewardedAd;
                saveTimestamp(pendingRewardedAd);
                reportLoad();
                if (getCallback() != null) {
                    markForReload();
                    getCallback().onRewardedLoaded(AdMobAdapter.this);
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("")
                        + getErrorReason(errorCode) + StringCipher.decrypt("")
                        + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                        + StringCipher.decrypt("") + getFormat()
                        + StringCipher.decrypt("") + getAdUnitId());
                setLoading(false, 3);
                reportFailure(getErrorReason(errorCode));
                if (getCallback() != null) getCallback().onRewardedFailed(toInternalErrorCode(errorCode));
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.info(StringCipher.decrypt(""), "");
                reportImpression();
                if (getCallback() != null) getCallback().onRewardedShown();
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.info(StringCipher.decrypt(""), "");
                if (getCallback() != null) getCallback().onRewardedVideoStarted();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.info(StringCipher.decrypt(""), "");
                reportClose();
                if (getCallback() != null) getCallback().onRewardedClosed();
            }

            @Override
            public void onRewarded(final RewardItem reward) {
                Logger.info(StringCipher.decrypt(""), "");
                reportReward();
                if (getCallback() != null) {
                    AdParam info = new AdParam();
                    if (reward != null) {
                        info.setAmount(String.valueOf(reward.getAmount()));
                        info.setType(reward.getType());
                    }
                    getCallback().onRewarded(info);
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.info(StringCipher.decrypt(""), "");
                reportClick();
                if (getCallback() != null) getCallback().onRewardedClicked();
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.info(StringCipher.decrypt(""), "");
                if (getCallback() != null) getCallback().onRewardedVideoCompleted();
            }
        });

        logState(StringCipher.decrypt(""));
        reportRequest();
        rewardedAd.loadAd(adConfig.getSource(), new AdRequest.Builder().build());
    }

    @Override
    public boolean isRewardedVideoReady() {
        boolean ret = super.isRewardedVideoReady();

        if (pendingRewardedAd != null) {
            ret = pendingRewardedAd.isLoaded() && !isExpired(pendingRewardedAd);
        }

        if(ret) {
            Logger.debug(StringCipher.decrypt(""), getNetworkName()
                    + StringCipher.decrypt("") + getFormat()
                    + StringCipher.decrypt("") + getPlacementName()
                    + StringCipher.decrypt("") + ret);
        }

        return ret;
    }

    @Override
    public boolean showRewardedVideo() {
        logState(StringCipher.decrypt(""));
        if (pendingRewardedAd != null && pendingRewardedAd.isLoaded()) {
            pendingRewardedAd.show();
            removeTimestamp(pendingRewardedAd);
            pendingRewardedAd = null;
            reportShow();
            return true;
        }

        return false;
    }

    @Override
    public boolean isNativeReady() {
        boolean ret = super.isNativeReady();
        if (hasMultipleItems()) {
            try {
                for (UnifiedNativeAd ad : nativeAds) {
                    if (ad != null) {
                        ret = !isExpired(ad);
                        if (ret) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else {
            if (nativeAd != null) {
                ret = !isExpired(nativeAd);
            }
        }

        if(ret) {
            Logger.debug(StringCipher.decrypt(""), getNetworkName()
                    + StringCipher.decrypt("") + getFormat()
                    + StringCipher.decrypt("") + getPlacementName()
                    + StringCipher.decrypt("") + ret);
        }

        return ret;
    }

    @Override
    public void loadNativeAd(Metrics metrics) {
        this.metrics = metrics;
        if (!checkConfigValid()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName()
                    + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) getCallback().onNativeFailed(1);
            return;
        }

        if (isNativeReady()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("")
                    + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());

            scheduleRefresh(true);
            return;
        }

        if (isLoading()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("")
                    + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                    + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) getCallback().onNativeFailed(3);
            return;
        }

        try {
            if (nativeAds != null && !nativeAds.isEmpty()) {
                nativeAds.clear();
            }
        } catch (Exception e) {
        }
        setLoading(true, 1);

        adLoader = new AdLoader.Builder(this.context, adConfig.getSource());
        adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("")
                                + getPlacementName() + StringCipher.decrypt("") + getNetworkName()
                                + StringCipher.decrypt("") + getFormat());
                        if (hasMultipleItems()) {
                            try {
                                nativeAds.add(ad);
                            } catch (Exception e) {
                            }
                        } else {
                            nativeAd = ad;
                        }
                        setLoading(false, 2);
                        saveTimestamp(ad);
                        reportLoad();
                        scheduleRefresh(false);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.info(StringCipher.decrypt(""), "");
                        reportClick();
                        if (getCallback() != null) getCallback().onNativeClicked();

                        if (keepsAdAfterShow()) {
                            nativeAd = null;
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdImpression() {
                        Logger.info(StringCipher.decrypt(""), "");
                        reportImpression();
                        if (getCallback() != null) getCallback().onNativeShown();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("")
                                + getErrorReason(errorCode) + StringCipher.decrypt("") + getPlacementName()
                                + StringCipher.decrypt("") + getNetworkName()
                                + StringCipher.decrypt("") + getFormat());

                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            saveNoFillTime();
                        }
                        setLoading(false, 3);
                        reportFailure(getErrorReason(errorCode));
                        if (getCallback() != null) getCallback().onNativeFailed(toInternalErrorCode(errorCode));
                    }

                    @Override
                    public void onAdClosed() {
                        reportClose();
                        if (getCallback() != null) getCallback().onNativeClosed();
                    }
                });
        final VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        adLoader.withNativeAdOptions(adOptions);
        final AdLoader loader = adLoader.build();

        logState(StringCipher.decrypt(""));
        reportRequest();
        if (loader != null) {
            if (hasMultipleItems()) {
                loader.loadAds(new AdRequest.Builder().build(), adConfig.getNativeAdCount());
            } else {
                loader.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public void showNativeAd(ViewGroup root, Metrics metrics) {
        logState(StringCipher.decrypt(""));

        if (metrics != null) {
            this.metrics = metrics;
        }

        if (hasMultipleItems()) {
            try {
                nativeAd = nativeAds.remove(0);
            } catch (Exception e) {
            }
        }

        NativeAdRenderer renderer = new NativeAdRenderer();

        removeTimestamp(nativeAd);
        renderer.render(this.metrics, root, nativeAd, adConfig);
        attachedNativeAd = nativeAd;
        reportShow();
        if (!keepsAdAfterShow()) {
            nativeAd = null;
        }
    }

    @Override
    public void onResume() {
        if (bannerView != null) {
            bannerView.resume();
        }

        if (rewardedAd != null) {
            rewardedAd.resume(context);
        }
    }

    @Override
    public void onDestroy() {
        if (attachedBannerView != null && !keepsAdAfterShow()) {
            attachedBannerView.destroy();
            attachedBannerView = null;
        }

        if (attachedNativeAd != null && !keepsAdAfterShow()) {
            attachedNativeAd.destroy();
            attachedNativeAd = null;
        }
    }

    private String getErrorReason(int errorCode) {
        String reason;
        if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            reason = StringCipher.decrypt("") + errorCode + StringCipher.decrypt("");
        } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
            reason = StringCipher.decrypt("") + errorCode + StringCipher.decrypt("");
        } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            reason = StringCipher.decrypt("") + errorCode + StringCipher.decrypt("");
        } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
            reason = StringCipher.decrypt("") + errorCode + StringCipher.decrypt("");
        } else {
            reason = StringCipher.decrypt("") + errorCode +  StringCipher.decrypt("");
        }
        return reason;
    }

    protected int toInternalErrorCode(int errorCode) {
        int internalCode = 0;

        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:internalCode = 11; break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:internalCode = 10; break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:internalCode = 9; break;
            case AdRequest.ERROR_CODE_NO_FILL:internalCode = 12; break;
        }
        return internalCode;
    }
}
