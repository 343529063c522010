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
import com.adsdk.lib.log.Logger;
import com.app.core.net.ResourceLoader;
import com.adsdk.lib.util.PrefsStore;
import com.talrelia.vist.ad.AdParams;
import com.talrelia.vist.ad.StringCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PromoAdController extends BaseAdPresenter {

    private Handler handler5 = new Handler(Looper.getMainLooper());
    private AdParams pendingAd;
    private Metrics listener2;

    @Override
    public String getType() {
        return StringCipher.decrypt("");
    }

    @Override
    public void load(Metrics listener) {
        if (adConfig == null) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        if (!TextUtils.equals(adConfig.getType(), getType())) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        if (isReady()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementId() + StringCipher.decrypt("") + getType() + StringCipher.decrypt("") + getUnitId());
            scheduleRefresh(true);
            return;
        }
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementId() + StringCipher.decrypt("") + getType() + StringCipher.decrypt("") + getUnitId());
            if (getAdListener()!=null){
                getAdListener().onLoadFailed(3);
            }
            return;
        }
        AdParams adInfo = pickRandomAd(ConfigManager.getInstance(context).getList());
        if (isValidAd(adInfo)) {
            setLoading(true, 1);
            logState(StringCipher.decrypt(""));
            cacheIcon(adInfo.getDescription());
            cacheImage(adInfo.getTitle());
            if (handler5 != null) {
                handler5.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingAd = adInfo;
                        setLoading(false, 2);
                        reportClick();
                        scheduleRefresh(false);
                    }
                }, 200);
            }
        } else {
            reportCustom(String.valueOf(StringCipher.decrypt("")));
            if (getAdListener()!=null){
                getAdListener().onLoadFailed(4);
            }
            return;
        }
    }

    private void cacheIcon(String iconUrl) {
        ResourceLoader.getInstance(context).loadCached(iconUrl, null, null);
    }

    private void cacheImage(String imageUrl) {
        ResourceLoader.getInstance(context).loadCached(imageUrl, null, null);
    }

    @Override
    public boolean isReady() {
        return isValidAd(pendingAd);
    }

    @Override
    public void show(ViewGroup target, Metrics listener) {
        logState(StringCipher.decrypt(""));
        if (listener!=null){
            listener2 = listener;
        }
        if (pendingAd!=null){
            reportRequest();
            AdParams pending = pendingAd;
            PromoAdBinder binder = new PromoAdBinder();
            binder.bindAd(listener2,target,adConfig,pending);
            if (getAdListener()!=null){
                getAdListener().onAdShown();
            }
            pendingAd = null;
        }
    }

    @Override
    public void preload() {
        if (adConfig == null) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        if (!TextUtils.equals(adConfig.getType(), getType())) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        if (hasPendingAd()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementId() + StringCipher.decrypt("") + getType() + StringCipher.decrypt("") + getUnitId());
            scheduleRefresh(true);
            return;
        }
        if (isLoading()) {
            Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + getPlacementId() + StringCipher.decrypt("") + getType() + StringCipher.decrypt("") + getUnitId());
            if (getAdListener()!=null){
                getAdListener().onPreloadFailed(3);
            }
            return;
        }
        AdParams adInfo = pickRandomAd(ConfigManager.getInstance(context).getList());
        if (isValidAd(adInfo)) {
            setLoading(true, 1);
            logState(StringCipher.decrypt(""));
            cacheIcon(adInfo.getDescription());
            cacheImage(adInfo.getTitle());
            if (handler5 != null) {
                handler5.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingAd = adInfo;
                        setLoading(false, 2);
                        reportClick();
                        scheduleRefresh(false);
                    }
                }, 200);
            }
        } else {
            reportCustom(String.valueOf(StringCipher.decrypt("")));
            if (getAdListener()!=null){
                getAdListener().onPreloadFailed(4);
            }
            return;
        }
    }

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
                int index = new Random(System.currentTimeMillis()).nextInt(availableAds.size());
                selectedAd = availableAds.get(index);
            }
        }
        return selectedAd;
    }

    private boolean isValidAd(AdParams ad) {
        return ad != null && !TextUtils.isEmpty(ad.getTitle())
                && !TextUtils.isEmpty(ad.getDescription()) && !TextUtils.isEmpty(ad.getUrl())
                && !TextUtils.isEmpty(ad.getIconUrl()) && !TextUtils.isEmpty(ad.getClickUrl())
                && !TextUtils.isEmpty(ad.getSlotId());
    }

    @Override
    public boolean hasPendingAd() {
        return isValidAd(pendingAd);
    }

    @Override
    public boolean dismiss() {
        logState(StringCipher.decrypt(""));
        if (pendingAd != null) {
            getTimeoutMillis();
            pendingAd = null;
            return true;
        }
        return false;
    }

    private void getTimeoutMillis() {
        try {
            if (pendingAd != null) {
                AdParams pending = pendingAd;
                // 启动展示页面
                Intent launchIntent = PrefsStore.getLaunchIntent(context, context.getPackageName() + StringCipher.decrypt(""));
                if (launchIntent == null) {
                    launchIntent = new Intent();
                    launchIntent.setComponent(new ComponentName(context, StringCipher.decrypt("")));
                }
                launchIntent.putExtra(StringCipher.decrypt(""), pending);
                launchIntent.putExtra(StringCipher.decrypt(""), getPlacementId());
                launchIntent.putExtra(StringCipher.decrypt(""), getType());
                launchIntent.putExtra(StringCipher.decrypt(""), getUnitId());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
                reportClose();
                registerActionReceiver();
            }
        } catch (Exception e) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
        }
    }


    private void registerActionReceiver() {
        refresh();
        try {
            IntentFilter filter = new IntentFilter();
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
            if (TextUtils.equals(context.getPackageName() +  StringCipher.decrypt(""), intent.getAction())) {
                refresh();
                reportExpire();
                if (getAdListener()!=null){
                    getAdListener().onAdClosed();
                }
            } else if (TextUtils.equals(context.getPackageName() + StringCipher.decrypt(""), intent.getAction())) {
                reportError();
                if (getAdListener()!=null){
                    getAdListener().onAdClicked();
                }
            } else if (TextUtils.equals(context.getPackageName() +  StringCipher.decrypt(""), intent.getAction())) {
                reportRequest();
                if (getAdListener()!=null){
                    getAdListener().onAdShown();
                }
            }
        }
    };

    private void refresh() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
