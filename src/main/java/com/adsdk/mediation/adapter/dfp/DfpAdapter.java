package com.adsdk.mediation.adapter.dfp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.adsdk.mediation.AdParam;
import com.synovan.sdk.ads.base.BaseAdPresenter;
import com.d.a.c.core.Metrics;
import com.app.core.config.model.AdSlot;
import com.adsdk.mediation.util.Logger;
import com.talrelia.vist.ad.StringCipher;
import com.google.android.gms.ads.d;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.e;
import com.google.android.gms.ads.formats.g;
import com.google.android.gms.ads.i;

import java.util.HashMap;
import java.util.Map;

/**
 * DFP广告适配器
 */

public class DfpAdapter extends BaseAdPresenter {
    private PublisherAdView bannerView;
    private e interstitialAd;
    private g nativeAd;
    private Metrics adCallback;
    private PublisherAdView pendingBanner;
    private com.google.android.gms.ads.b_2.a_2 adLoader;

    private com.google.android.gms.ads.reward.b_2 loadingRewardedAd;
    private com.google.android.gms.ads.reward.b_2 rewardedAd;

    private PublisherAdView displayedBanner;
    private g displayedNativeAd;

    // banner style -> ad size
    private static final Map<Integer, d> adSizes = new HashMap<>();

    static {
        adSizes.put(1000, d.a);
        adSizes.put(1001, d.b);
        adSizes.put(1002, d.c);
        adSizes.put(1003, d.d);
        adSizes.put(1004, d.e);
        adSizes.put(1006, d.g);
    }

    @Override
    public void initialize(Context context, AdSlot config) {
        super.initialize(context, config);
        if (!TextUtils.isEmpty(getDisplayName()))
            com.google.android.gms.ads.g.a(mContext, getDisplayName());
    }

    @Override
    public String getNetworkName() {
        return StringCipher.decrypt("");
    }

    @Override
    public void loadBanner(final int sidStyle) {
        if (!checkConfigValid()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            if (getAdListener() != null) {
                getAdListener().onAdFailed(1);
            }
            return;
        }
        if (isBannerReady()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            scheduleRefresh(true);
            return;
        }
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            if (getAdListener() != null) {
                getAdListener().onAdFailed(3);
            }
            return;
        }
        setLoading(true, 1);
        setPosition(sidStyle);

        d adSize = adSizes.get(sidStyle);
        if (adSize == null)
            adSize = d.a;
        pendingBanner = new PublisherAdView(mContext);
        pendingBanner.setAdUnitId(mAdConfigData.getUnitId());
        pendingBanner.setAdSizes(adSize);

        pendingBanner.setAdListener(new com.google.android.gms.ads.a_2() {
            @Override
            public void onAdClosed() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportExpire();
                if (getAdListener() != null) {
                    getAdListener().onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getErrorReason(errorCode) + StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat() + StringCipher.decrypt("") + getAdUnitId());
                setLoading(false, 3);
                reportCustom(getErrorReason(errorCode));
                if (getAdListener() != null) {
                    getAdListener().onAdFailed(trackTiming(errorCode));
                }
            }

            @Override
            public void onAdLeftApplication() {
                Logger.debug(StringCipher.decrypt(""), "");
            }

            @Override
            public void onAdOpened() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportError();
                if (getAdListener() != null) {
                    getAdListener().onAdClicked();
                }
                if (checkConfigFlag()) {
                    bannerView = null;
                }
            }

            @Override
            public void onAdLoaded() {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
                setLoading(false, 2);
                reportClick();
                saveTimestamp((Object) pendingBanner);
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
                reportRequest();
                if (getAdListener() != null) {
                    getAdListener().onAdImpression();
                }
            }
        });

        logState(StringCipher.decrypt(""));
        reportImpression();
        pendingBanner.loadAd(new com.google.android.gms.ads.doubleclick.d.a_2().a());
    }

    @Override
    public boolean isBannerReady() {
        boolean isReady = bannerView != null && !isExpired(bannerView);
        if (isReady) {
            Logger.info(StringCipher.decrypt(""), getNetworkName() + StringCipher.decrypt("") + getAdFormat() + StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + isReady);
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
                ViewGroup viewParent = (ViewGroup) parent;
                viewParent.removeView(bannerView);
            }
            adGroup.addView(bannerView);
            if (adGroup.getVisibility() != View.VISIBLE) {
                adGroup.setVisibility(View.VISIBLE);
            }
            displayedBanner = bannerView;
            if (!checkConfigFlag()) {
                bannerView = null;
            }
            reportClose();
        } catch (Exception e) {
            Logger.error(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
        }
    }

    @Override
    public boolean isInterstitialReady() {
        boolean ret = super.isInterstitialReady();
        if (interstitialAd != null) {
            ret = interstitialAd.a() && !isExpired(interstitialAd);
        }
        if (ret) {
            Logger.info(StringCipher.decrypt(""), getNetworkName() + StringCipher.decrypt("") + getAdFormat() + StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + ret);
        }
        return ret;
    }

    @Override
    public void loadInterstitial() {
        if (!checkConfigValid()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            if (getAdListener() != null) {
                getAdListener().onInterstitialFailed(1);
            }
            return;
        }
        if (isInterstitialReady()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            if (getAdListener() != null) {
                markForReload();
                getAdListener().onInterstitialLoaded(this);
            }
            return;
        }
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            if (getAdListener() != null) {
                getAdListener().onInterstitialFailed(3);
            }
            return;
        }
        setLoading(true, 1);
        interstitialAd = new e(mContext);
        interstitialAd.a(mAdConfigData.getUnitId());

        interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void onAdClosed() {
                Logger.debug(StringCipher.decrypt(""), "");
                interstitialAd = null;
                reportExpire();
                if (getAdListener() != null) {
                    getAdListener().onInterstitialClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getErrorReason(errorCode) + StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat() + StringCipher.decrypt("") + getAdUnitId());
                setLoading(false, 3);
                reportCustom(getErrorReason(errorCode));
                if (getAdListener() != null) {
                    getAdListener().onInterstitialFailed(trackTiming(errorCode));
                }
            }

            @Override
            public void onAdLeftApplication() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportError();
                if (getAdListener() != null) {
                    getAdListener().onInterstitialClicked();
                }
            }

            @Override
            public void onAdOpened() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportRequest();
                if (getAdListener() != null) {
                    getAdListener().onInterstitialShown();
                }
            }

            @Override
            public void onAdLoaded() {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
                setLoading(false, 2);
                saveTimestamp(interstitialAd);
                reportClick();
                if (getAdListener() != null) {
                    markForReload();
                    getAdListener().onInterstitialLoaded(DfpAdapter.this);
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
        reportImpression();
        interstitialAd.a(new com.google.android.gms.ads.doubleclick.d.a_2().a());
    }

    @Override
    public boolean showInterstitial() {
        logState(StringCipher.decrypt(""));
        boolean ret = false;
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
            removeTimestamp(interstitialAd);
            reportClose();
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean isNativeAdReady() {
        boolean ret = super.isNativeAdReady();
        if (nativeAd != null) {
            ret = !isExpired(nativeAd);
        }
        if (ret) {
            Logger.info(StringCipher.decrypt(""), getNetworkName() + StringCipher.decrypt("") + getAdFormat() + StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + ret);
        }
        return ret;
    }

    @Override
    public void loadNative(final Metrics callback) {
        adCallback = callback;
        if (!checkConfigValid()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            if (getAdListener() != null) {
                getAdListener().onAdFailed(1);
            }
            return;
        }
        if (isNativeAdReady()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            scheduleRefresh(true);
            return;
        }
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            if (getAdListener() != null) {
                getAdListener().onAdFailed(3);
            }
            return;
        }
        setLoading(true, 1);
        adLoader = new com.google.android.gms.ads.b_2.a_2(mContext, mAdConfigData.getUnitId());
        adLoader.a(new g.a_2() {
            @Override
            public void a(g unifiedNativeAd) {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
                nativeAd = unifiedNativeAd;
                setLoading(false, 2);
                saveTimestamp(nativeAd);
                reportClick();
                scheduleRefresh(false);
            }
        }).a(new com.google.android.gms.ads.a_2() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportError();
                if (getAdListener() != null) {
                    getAdListener().onAdClicked();
                }
                if (checkConfigFlag()) {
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
                reportRequest();
                if (getAdListener() != null) {
                    getAdListener().onAdImpression();
                }
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getErrorReason(errorCode) + StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat() + StringCipher.decrypt("") + getAdUnitId());
                if (errorCode == com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL) {
                    saveLastShown();
                }
                setLoading(false, 3);
                reportCustom(getErrorReason(errorCode));
                if (getAdListener() != null) {
                    getAdListener().onAdFailed(trackTiming(errorCode));
                }
            }

            @Override
            public void onAdClosed() {
                reportExpire();
                if (getAdListener() != null) {
                    getAdListener().onAdClosed();
                }
            }
        });

        i request = new i.a_2().a();
        com.google.android.gms.ads.formats.b_2 options = new com.google.android.gms.ads.formats.b_2.a_2().a(request).a();
        adLoader.a(options);
        com.google.android.gms.ads.b_2 loader = adLoader.a();
        logState(StringCipher.decrypt(""));
        reportImpression();
        if (loader != null) {
            loader.a(new com.google.android.gms.ads.doubleclick.d.a_2().a());
        }
    }

    @Override
    public void showNative(final ViewGroup targetLayout, final Metrics callback) {
        logState(StringCipher.decrypt(""));
        if (callback != null) {
            adCallback = callback;
        }
        NativeAdRenderer helper = new NativeAdRenderer();
        removeTimestamp(nativeAd);
        helper.render(adCallback, targetLayout, nativeAd, mAdConfigData);
        displayedNativeAd = nativeAd;
        reportClose();
        if (!checkConfigFlag()) {
            nativeAd = null;
        }
    }

    @Override
    public void loadRewardedVideo() {
        if (!checkConfigValid()) {
            Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            if (getAdListener() != null) {
                getAdListener().onRewardedVideoFailed(1);
            }
            return;
        }
        if (isRewardedVideoReady()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            if (getAdListener() != null) {
                markForReload();
                getAdListener().onRewardedVideoLoaded(this);
            }
            return;
        }
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
            if (getAdListener() != null) {
                getAdListener().onRewardedVideoFailed(3);
            }
            return;
        }
        setLoading(true, 1);
        loadingRewardedAd = com.google.android.gms.ads.g.a(mContext);
        loadingRewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.c() {
            @Override
            public void a() {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat());
                setLoading(false, 2);
                rewardedAd = loadingRewardedAd;
                saveTimestamp(rewardedAd);
                reportClick();
                if (getAdListener() != null) {
                    markForReload();
                    getAdListener().onRewardedVideoLoaded(DfpAdapter.this);
                }
            }

            @Override
            public void a(int errorCode) {
                Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + getErrorReason(errorCode) + StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getAdFormat() + StringCipher.decrypt("") + getAdUnitId());
                setLoading(false, 3);
                reportCustom(getErrorReason(errorCode));
                if (getAdListener() != null) {
                    getAdListener().onRewardedVideoFailed(trackTiming(errorCode));
                }
            }

            @Override
            public void b() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportRequest();
                if (getAdListener() != null) {
                    getAdListener().onRewardedVideoShown();
                }
            }

            @Override
            public void c() {
                Logger.debug(StringCipher.decrypt(""), "");
                if (getAdListener() != null) {
                    getAdListener().onRewardedVideoStarted();
                }
            }

            @Override
            public void d() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportExpire();
                if (getAdListener() != null) {
                    getAdListener().onRewardedVideoClosed();
                }
            }

            @Override
            public void a(com.google.android.gms.ads.reward.a_2 reward) {
                Logger.debug(StringCipher.decrypt(""), "");
                reportLoad();
                if (getAdListener() != null) {
                    AdParam param = new AdParam();
                    if (reward != null) {
                        param.setAmount(String.valueOf(reward.getAmount()));
                        param.setType(reward.getType());
                    }
                    getAdListener().onRewarded(param);
                }
            }

            @Override
            public void e() {
                Logger.debug(StringCipher.decrypt(""), "");
                reportError();
                if (getAdListener() != null) {
                    getAdListener().onRewardedVideoClicked();
                }
            }

            @Override
            public void f() {
                Logger.debug(StringCipher.decrypt(""), "");
                if (getAdListener() != null) {
                    getAdListener().onRewardedVideoCompleted();
                }
            }
        });
        logState(StringCipher.decrypt(""));
        reportImpression();
        loadingRewardedAd.loadAd(mAdConfigData.getUnitId(), new com.google.android.gms.ads.doubleclick.d.a_2().a());
    }

    @Override
    public boolean isRewardedVideoReady() {
        boolean ret = super.isRewardedVideoReady();
        if (rewardedAd != null) {
            ret = rewardedAd.isLoaded() && !isExpired(rewardedAd);
        }
        if (ret) {
            Logger.info(StringCipher.decrypt(""), getNetworkName() + StringCipher.decrypt("") + getAdFormat() + StringCipher.decrypt("") + getSlotId() + StringCipher.decrypt("") + ret);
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
            reportClose();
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
        if (displayedBanner != null && !checkConfigFlag()) {
            displayedBanner.destroy();
            displayedBanner = null;
        }
        if (displayedNativeAd != null && !checkConfigFlag()) {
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
    protected int trackTiming(int code) {
        int timing = 0;
        if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            timing = 11;
        } else if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST) {
            timing = 10;
        } else if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR) {
            timing = 9;
        } else if (code == com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL) {
            timing = 12;
        }
        return timing;
    }
}
