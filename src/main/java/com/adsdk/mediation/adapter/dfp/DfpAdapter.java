package com.adsdk.mediation.adapter.dfp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.config.AdParam;
import com.synovan.sdk.ads.base.BaseAdPresenter;
import com.d.a.c.core.Metrics;
import com.app.core.config.model.AdSlot;
import com.synovan.sdk.log.Logger;
import com.talrelia.vist.ad.StringCipher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * DFP广告适配器
 */

public class DfpAdapter extends BaseAdPresenter {
    private PublisherAdView bannerView;
    private PublisherInterstitialAd interstitialAd;
    private UnifiedNativeAd nativeAd;
    private Metrics metrics;
    private PublisherAdView pendingBanner;
    private AdLoader.Builder adLoader;

    private RewardedVideoAd loadingRewardedAd;
    private RewardedVideoAd rewardedAd;

    private PublisherAdView displayedBanner;
    private UnifiedNativeAd displayedNativeAd;

    // banner style -> ad size
    private static final Map<Integer, AdSize> adSizes = new HashMap<>();

    static {
        adSizes.put(1000, AdSize.BANNER);
        adSizes.put(1001, AdSize.FULL_BANNER);
        adSizes.put(1002, AdSize.LARGE_BANNER);
        adSizes.put(1003, AdSize.LEADERBOARD);
        adSizes.put(1004, AdSize.MEDIUM_RECTANGLE);
        adSizes.put(1006, AdSize.SMART_BANNER);
    }

    @Override
    public void initialize(Context context, AdSlot config) {
        super.initialize(context, config);
        if (!TextUtils.isEmpty(getAppId()))
            MobileAds.initialize(context, getAppId());
    }

    @Override
    public String getNetworkName() {
        return StringCipher.decrypt("");
    }

    @Override
    public void loadBanner(final int bannerStyle) {
        if (!checkConfigValid()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                getCallback().onNativeFailed(1);
            }
            return;
        }
        if (isBannerReady()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            scheduleRefresh(true);
            return;
        }
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                getCallback().onNativeFailed(3);
            }
            return;
        }
        setLoading(true, 1);
        setPosition(bannerStyle);

        AdSize adSize = adSizes.get(bannerStyle);
        if (adSize == null)
            adSize = AdSize.BANNER;
        pendingBanner = new PublisherAdView(context);
        pendingBanner.setAdUnitId(adConfig.getSource());
        pendingBanner.setAdSizes(adSize);

        pendingBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportClose();
                if (getCallback() != null) {
                    getCallback().onNativeClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getErrorReason(errorCode) + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getAdUnitId());
                setLoading(false, 3);
                reportFailure(getErrorReason(errorCode));
                if (getCallback() != null) {
                    getCallback().onNativeFailed(toInternalErrorCode(errorCode));
                }
            }

            @Override
            public void onAdLeftApplication() {
                Logger.debug(StringCipher.decrypt(""), "");
            }

            @Override
            public void onAdOpened() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportClick();
                if (getCallback() != null) {
                    getCallback().onNativeClicked();
                }
                if (keepsAdAfterShow()) {
                    bannerView = null;
                }
            }

            @Override
            public void onAdLoaded() {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
                setLoading(false, 2);
                reportLoaded();
                saveTimestamp(pendingBanner);
                bannerView = pendingBanner;
                scheduleRefresh(false);
            }

            @Override
            public void onAdClicked() {
                Logger.debug(StringCipher.decrypt(""), "");
            }

            @Override
            public void onAdImpression() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportImpression();
                if (getCallback() != null) {
                    getCallback().onNativeShown();
                }
            }
        });

        logState(StringCipher.decrypt(""));
        reportRequest();
        pendingBanner.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public boolean isBannerReady() {
        boolean isReady = bannerView != null && !isExpired(bannerView);
        if (isReady) {
            Logger.info(StringCipher.decrypt(""), getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + isReady);
        }
        return isReady;
    }

    @Override
    public void showBanner(ViewGroup adGroup) {
        logState(StringCipher.decrypt(""));
        try {
            removeTimestamp(bannerView);
            adGroup.removeAllViews();
            ViewParent parent = bannerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(bannerView);
            }
            adGroup.addView(bannerView);
            if (adGroup.getVisibility() != View.VISIBLE) {
                adGroup.setVisibility(View.VISIBLE);
            }
            displayedBanner = bannerView;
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
        if (ret) {
            Logger.info(StringCipher.decrypt(""), getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + ret);
        }
        return ret;
    }

    @Override
    public void loadInterstitial() {
        if (!checkConfigValid()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                getCallback().onInterstitialFailed(1);
            }
            return;
        }
        if (isInterstitialReady()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                markForReload();
                getCallback().onInterstitialLoaded(this);
            }
            return;
        }
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                getCallback().onInterstitialFailed(3);
            }
            return;
        }
        setLoading(true, 1);
        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(adConfig.getSource());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Logger.debug(StringCipher.decrypt(""), "");
                interstitialAd = null;
                reportClose();
                if (getCallback() != null) {
                    getCallback().onInterstitialClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getErrorReason(errorCode) + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getAdUnitId());
                setLoading(false, 3);
                reportFailure(getErrorReason(errorCode));
                if (getCallback() != null) {
                    getCallback().onInterstitialFailed(toInternalErrorCode(errorCode));
                }
            }

            @Override
            public void onAdLeftApplication() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportClick();
                if (getCallback() != null) {
                    getCallback().onInterstitialClicked();
                }
            }

            @Override
            public void onAdOpened() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportImpression();
                if (getCallback() != null) {
                    getCallback().onInterstitialShown();
                }
            }

            @Override
            public void onAdLoaded() {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
                setLoading(false, 2);
                saveTimestamp(interstitialAd);
                reportLoaded();
                if (getCallback() != null) {
                    markForReload();
                    getCallback().onInterstitialLoaded(DfpAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                Logger.debug(StringCipher.decrypt(""), "");
            }

            @Override
            public void onAdImpression() {
                Logger.debug(StringCipher.decrypt(""), "");
            }
        });

        logState(StringCipher.decrypt(""));
        reportRequest();
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public boolean showInterstitial() {
        logState(StringCipher.decrypt(""));
        boolean ret = false;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            removeTimestamp(interstitialAd);
            reportShow();
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean isNativeReady() {
        boolean ret = super.isNativeReady();
        if (nativeAd != null) {
            ret = !isExpired(nativeAd);
        }
        if (ret) {
            Logger.info(StringCipher.decrypt(""), getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + ret);
        }
        return ret;
    }

    @Override
    public void loadNativeAd(final Metrics metrics) {
        this.metrics = metrics;
        if (!checkConfigValid()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                getCallback().onNativeFailed(1);
            }
            return;
        }
        if (isNativeReady()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            scheduleRefresh(true);
            return;
        }
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                getCallback().onNativeFailed(3);
            }
            return;
        }
        setLoading(true, 1);
        adLoader = new AdLoader.Builder(context, adConfig.getSource());
        adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
                nativeAd = unifiedNativeAd;
                setLoading(false, 2);
                saveTimestamp(nativeAd);
                reportLoaded();
                scheduleRefresh(false);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportClick();
                if (getCallback() != null) {
                    getCallback().onNativeClicked();
                }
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
                Logger.debug(StringCipher.decrypt(""), "");
                reportImpression();
                if (getCallback() != null) {
                    getCallback().onNativeShown();
                }
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getErrorReason(errorCode) + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getAdUnitId());
                if (errorCode == com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL) {
                    saveNoFillTime();
                }
                setLoading(false, 3);
                reportFailure(getErrorReason(errorCode));
                if (getCallback() != null) {
                    getCallback().onNativeFailed(toInternalErrorCode(errorCode));
                }
            }

            @Override
            public void onAdClosed() {
                reportClose();
                if (getCallback() != null) {
                    getCallback().onNativeClosed();
                }
            }
        });

        VideoOptions request = new VideoOptions.Builder().build();
        NativeAdOptions options = new NativeAdOptions.Builder().setVideoOptions(request).build();
        adLoader.withNativeAdOptions(options);
        AdLoader loader = adLoader.build();
        logState(StringCipher.decrypt(""));
        reportRequest();
        if (loader != null) {
            loader.loadAd(new PublisherAdRequest.Builder().build());
        }
    }

    @Override
    public void showNativeAd(final ViewGroup targetLayout, final Metrics metrics) {
        logState(StringCipher.decrypt(""));
        if (metrics != null) {
            this.metrics = metrics;
        }
        GoogleNativeAdRenderer renderer = new GoogleNativeAdRenderer();
        removeTimestamp(nativeAd);
        renderer.render(this.metrics, targetLayout, nativeAd, adConfig);
        displayedNativeAd = nativeAd;
        reportShow();
        if (!keepsAdAfterShow()) {
            nativeAd = null;
        }
    }

    @Override
    public void loadRewardedVideo() {
        if (!checkConfigValid()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                getCallback().onRewardedFailed(1);
            }
            return;
        }
        if (isRewardedVideoReady()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                markForReload();
                getCallback().onRewardedLoaded(this);
            }
            return;
        }
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
            if (getCallback() != null) {
                getCallback().onRewardedFailed(3);
            }
            return;
        }
        setLoading(true, 1);
        loadingRewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        loadingRewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat());
                setLoading(false, 2);
                rewardedAd = loadingRewardedAd;
                saveTimestamp(rewardedAd);
                reportLoaded();
                if (getCallback() != null) {
                    markForReload();
                    getCallback().onRewardedLoaded(DfpAdapter.this);
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getErrorReason(errorCode) + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getAdUnitId());
                setLoading(false, 3);
                reportFailure(getErrorReason(errorCode));
                if (getCallback() != null) {
                    getCallback().onRewardedFailed(toInternalErrorCode(errorCode));
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportImpression();
                if (getCallback() != null) {
                    getCallback().onRewardedShown();
                }
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.debug(StringCipher.decrypt(""), "");
                if (getCallback() != null) {
                    getCallback().onRewardedVideoStarted();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportClose();
                if (getCallback() != null) {
                    getCallback().onRewardedClosed();
                }
            }

            @Override
            public void onRewarded(RewardItem reward) {
                Logger.debug(StringCipher.decrypt(""), "");
                reportLoad();
                if (getCallback() != null) {
                    AdParam param = new AdParam();
                    if (reward != null) {
                        param.setAmount(String.valueOf(reward.getAmount()));
                        param.setType(reward.getType());
                    }
                    getCallback().onRewarded(param);
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportClick();
                if (getCallback() != null) {
                    getCallback().onRewardedClicked();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.debug(StringCipher.decrypt(""), "");
                if (getCallback() != null) {
                    getCallback().onRewardedVideoCompleted();
                }
            }
        });
        logState(StringCipher.decrypt(""));
        reportRequest();
        loadingRewardedAd.loadAd(adConfig.getSource(), new PublisherAdRequest.Builder().build());
    }

    @Override
    public boolean isRewardedVideoReady() {
        boolean ret = super.isRewardedVideoReady();
        if (rewardedAd != null) {
            ret = rewardedAd.isLoaded() && !isExpired(rewardedAd);
        }
        if (ret) {
            Logger.info(StringCipher.decrypt(""), getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + ret);
        }
        return ret;
    }

    @Override
    public boolean showRewardedVideo() {
        logState(StringCipher.decrypt(""));
        boolean ret = false;
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show();
            removeTimestamp(rewardedAd);
            rewardedAd = null;
            reportShow();
            ret = true;
        }
        return ret;
    }

    @Override
    public void onResume() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (displayedBanner != null && !keepsAdAfterShow()) {
            displayedBanner.destroy();
            displayedBanner = null;
        }
        if (displayedNativeAd != null && !keepsAdAfterShow()) {
            displayedNativeAd.destroy();
            displayedNativeAd = null;
        }
    }

    private String getErrorReason(int code) {
        String reason = "";
        if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            reason = StringCipher.decrypt("") + code + StringCipher.decrypt("");
        } else if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST) {
            reason = StringCipher.decrypt("") + code + StringCipher.decrypt("");
        } else if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR) {
            reason = StringCipher.decrypt("") + code + StringCipher.decrypt("");
        } else if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL) {
            reason = StringCipher.decrypt("") + code + StringCipher.decrypt("");
        } else {
            reason = StringCipher.decrypt("") + code + StringCipher.decrypt("");
        }
        return reason;
    }

    // maps the SDK error code to the internal error code
    protected int toInternalErrorCode(int code) {
        int internalCode = 0;
        if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            internalCode = 11;
        } else if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST) {
            internalCode = 10;
        } else if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR) {
            internalCode = 9;
        } else if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL) {
            internalCode = 12;
        }
        return internalCode;
    }
}
