package com.synovan.sdk.ads.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.talrelia.vist.ad.StringCipher;
import com.synovan.sdk.ads.api.AdAdapter;
import com.synovan.sdk.ads.api.AdCallback;
import com.synovan.sdk.ads.api.AdListener;
import com.synovan.sdk.common.Constants;
import com.app.core.config.model.AdSlot;
import com.d.a.c.core.Metrics;
import com.synovan.sdk.log.Logger;
import com.app.config.util.PrefsStore;
import com.d.a.analytics.EventReporter;
import com.d.a.analytics.EventSink;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAdPresenter implements Handler.Callback, AdAdapter {
    protected static final String logTag = StringCipher.decrypt("");
    protected static final String separator = StringCipher.decrypt("");
    private static Map<Object, Long> timestampCache = new ConcurrentHashMap<>();
    protected AdSlot adConfig;
    protected Context context;
    private EventSink tracker;
    protected AdListener listener;
    private boolean loading = false;
    private boolean needsReload = false;
    private Handler handler = null;
    private long requestStartTime = 0;
    private int position = -1;
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            BaseAdPresenter.this.refresh();
        }
    };

    @Override
    public abstract String getNetworkName();

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void initialize(Context context, AdSlot adSlot) {
        this.context = context;
        this.adConfig = adSlot;
        this.tracker = EventReporter.getInstance();
        this.handler = new Handler(this);
    }

    @Override
    public String getFormat() {
        return this.adConfig != null ? this.adConfig.getFormat() : null;
    }

    @Override
    public AdSlot getAdSlot() {
        return this.adConfig;
    }

    @Override
    public void loadInterstitial() {
        if (getCallback() != null) {
            getCallback().onInterstitialFailed(7);
        }
    }

    @Override
    public boolean isInterstitialReady() {
        return false;
    }

    @Override
    public void loadNativeAd(Metrics metrics) {
        if (getCallback() != null) {
            getCallback().onNativeFailed(7);
        }
    }

    @Override
    public void showNativeAd(ViewGroup viewGroup, Metrics metrics) {
    }

    @Override
    public void loadBanner(int adSize) {
        if (getCallback() != null) {
            getCallback().onNativeFailed(7);
        }
    }

    @Override
    public void showBanner(ViewGroup viewGroup) {
    }

    @Override
    public void loadRewardedVideo() {
        if (getCallback() != null) {
            getCallback().onRewardedFailed(7);
        }
    }

    @Override
    public boolean isRewardedVideoReady() {
        return false;
    }

    @Override
    public boolean isNativeReady() {
        return false;
    }

    @Override
    public boolean isBannerReady() {
        return false;
    }

    @Override
    public boolean showInterstitial() {
        return false;
    }

    @Override
    public boolean showRewardedVideo() {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public String getPlacementName() {
        String name = null;
        if (this.listener != null) {
            name = this.listener.getPlacementName();
        }
        return (!TextUtils.isEmpty(name) || this.adConfig == null) ? name : this.adConfig.getSlotName();
    }

    @Override
    public boolean isStatePending() {
        return this.adConfig != null ? this.adConfig.isStatePending() : false;
    }

    @Override
    public boolean isStateRunning() {
        return this.adConfig != null ? this.adConfig.isStateRunning() : false;
    }

    @Override
    public boolean isStateDone() {
        return this.adConfig != null ? this.adConfig.isStateDone() : false;
    }

    @Override
    public boolean isStateError() {
        return this.adConfig != null ? this.adConfig.isStateError() : false;
    }

    public void markForReload() {
        this.needsReload = true;
        if (this.listener != null) {
            this.listener.onReloadMarked(this);
        }
    }

    @Override
    public boolean isReloadNeeded() {
        return this.needsReload;
    }

    @Override
    public boolean consumeReloadFlag() {
        boolean wasNeeded = this.needsReload;
        this.needsReload = false;
        return wasNeeded;
    }

    protected boolean checkConfigValid() {
        if (this.adConfig == null) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
        } else {
            if (!TextUtils.equals(this.adConfig.getType(), getNetworkName())) {
                Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
            } else if (!TextUtils.isEmpty(this.adConfig.getSource())) {
                return true;
            } else {
                Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt(""));
            }
        }
        return false;
    }

    protected void logState(String str) {
        Logger.info(StringCipher.decrypt(""), str + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getAdUnitId());
    }

    protected AdCallback getCallback() {
        return this.listener != null ? this.listener.getCallback(this) : null;
    }

    protected synchronized boolean isLoading() {
        return this.loading;
    }

    // while loading, message 1000 fires once the load timeout has passed
    protected synchronized void setLoading(boolean flag, int phase) {
        this.loading = flag;
        trackTiming(phase);
        if (this.loading) {
            if (this.handler != null) {
                this.handler.removeMessages(1000);
                this.handler.sendEmptyMessageDelayed(1000, getLoadTimeout());
                Logger.debug(StringCipher.decrypt(""), getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getLoadTimeout());
            }
        } else if (this.handler != null) {
            this.handler.removeMessages(1000);
            Logger.debug(StringCipher.decrypt(""), getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt(""));
        }
    }

    protected void saveTimestamp(Object obj) {
        try {
            timestampCache.put(obj, SystemClock.elapsedRealtime());
        } catch (Exception e) {
        }
    }

    protected boolean isExpired(Object obj) {
        try {
            Long savedAt = timestampCache.get(obj);
            if (!(savedAt == null || savedAt <= 0)) {
                return SystemClock.elapsedRealtime() - savedAt > getExpiryMillis();
            }
            return true;
        } catch (Exception e) {
            Logger.warn(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
            return false;
        }
    }

    protected void removeTimestamp(Object obj) {
        try {
            timestampCache.remove(obj);
        } catch (Exception | Error e) {
        }
    }

    protected boolean keepsAdAfterShow() {
        boolean keeps = false;
        try {
            keeps = this.adConfig.keepsAdAfterShow();
        } catch (Exception e) {
        }
        return keeps;
    }

    @Override
    public boolean isUnavailable() {
        return this.adConfig == null || !this.adConfig.isEnabled();
    }

    protected boolean isIntervalElapsed() {
        return System.currentTimeMillis() - loadNoFillTime() >= this.adConfig.getNoFillIntervalMillis();
    }

    protected void saveNoFillTime() {
        try {
            String key = getNetworkName() + StringCipher.decrypt("") + this.adConfig.getSource();
            PrefsStore.putLong(this.context, key, System.currentTimeMillis());
            Logger.verbose(StringCipher.decrypt(""), key + StringCipher.decrypt("") + System.currentTimeMillis());
        } catch (Exception e) {
        }
    }

    protected long loadNoFillTime() {
        long noFillTime = 0;
        try {
            String key = getNetworkName() + StringCipher.decrypt("") + this.adConfig.getSource();
            noFillTime = PrefsStore.getLong(this.context, key, 0L);
        } catch (Exception e) {
        }
        return noFillTime;
    }

    private long getExpiryMillis() {
        long expiry = this.adConfig != null ? this.adConfig.getExpiryMillis() : 0;
        if (expiry <= 0) {
            return 1800000;
        }
        return expiry;
    }

    private long getLoadTimeout() {
        long timeout = this.adConfig != null ? this.adConfig.getLoadTimeoutMillis() : 0;
        if (timeout <= 0) {
            return 60000;
        }
        return timeout;
    }

    protected void onLoadTimeout() {
        Logger.debug(StringCipher.decrypt(""), getNetworkName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt(""));
        reportFailure(StringCipher.decrypt(""));
        setLoading(false, 4);
        if (TextUtils.equals(getFormat(), StringCipher.decrypt(""))) {
            if (getCallback() != null) {
                getCallback().onSecondaryStatus(5);
            }
        } else if (TextUtils.equals(getFormat(), StringCipher.decrypt(""))) {
            if (getCallback() != null) {
                getCallback().onTertiaryStatus(5);
            }
        } else if ((TextUtils.equals(getFormat(), StringCipher.decrypt("")) || TextUtils.equals(getFormat(), StringCipher.decrypt(""))) && getCallback() != null) {
            getCallback().onStatus(5);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message == null || message.what != 1000) {
            return false;
        }
        onLoadTimeout();
        return true;
    }

    protected String getAdUnitId() {
        return this.adConfig != null ? this.adConfig.getSource() : null;
    }

    // phase 1 starts the timer, phase 2 reports a finished request, other phases report a failed one
    private void trackTiming(int phase) {
        if (phase == 1) {
            this.requestStartTime = SystemClock.elapsedRealtime();
        } else if (phase == 2) {
            if (this.requestStartTime > 0) {
                try {
                    int tenths = Math.round(((float) (SystemClock.elapsedRealtime() - this.requestStartTime)) / 100.0f);
                    this.tracker.reportCount(this.context, getNetworkName(), getFormat(), tenths);
                } catch (Exception e) {
                }
                this.requestStartTime = 0;
            }
        } else if (this.requestStartTime > 0) {
            try {
                String failed = StringCipher.decrypt("");
                String outcome = phase == 4 ? StringCipher.decrypt("") : failed;
                int tenths = Math.round(((float) (SystemClock.elapsedRealtime() - this.requestStartTime)) / 100.0f);
                this.tracker.reportCountWithExtra(this.context, getNetworkName(), getFormat(), outcome, tenths);
            } catch (Exception e) {
            }
            this.requestStartTime = 0;
        }
    }

    private void postWithDelay(Runnable runnable, boolean alreadyLoaded) {
        long delay = computeDelay(alreadyLoaded);
        Logger.debug(StringCipher.decrypt(""), StringCipher.decrypt("") + delay);
        if (delay <= 0) {
            if (runnable != null) {
                runnable.run();
            }
        } else if (this.handler != null) {
            this.handler.removeCallbacks(runnable);
            this.handler.postDelayed(runnable, delay);
        }
    }

    private long computeDelay(boolean alreadyLoaded) {
        long delay = 0;
        long offset = this.adConfig != null ? this.adConfig.getDeliveryDelayMillis() : 0;
        if (alreadyLoaded && TextUtils.equals(getFormat(), StringCipher.decrypt("")) && offset <= 0) {
            delay = 500;
        } else {
            delay = offset;
        }
        return delay;
    }

    protected void scheduleRefresh(boolean alreadyLoaded) {
        postWithDelay(this.refreshRunnable, alreadyLoaded);
    }

    private void refresh() {
        if (getCallback() != null) {
            markForReload();
            getCallback().onRefresh(this);
        }
    }

    protected String getAppId() {
        return this.adConfig != null ? this.adConfig.getAppId() : null;
    }

    protected boolean hasMultipleItems() {
        return this.adConfig != null && this.adConfig.getNativeAdCount() > 1;
    }

    protected void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    @Override
    public double getRatio() {
        return this.adConfig != null ? this.adConfig.getRatio() : 0.0d;
    }

    @Override
    public String toString() {
        return StringCipher.decrypt("") + getPlacementName() + StringCipher.decrypt("") + getFormat() + StringCipher.decrypt("") + getNetworkName() + StringCipher.decrypt("") + Constants.Position.describe(getPosition()) + StringCipher.decrypt("") + getRatio();
    }

    protected void reportRequest() {
        if (this.tracker != null) {
            this.tracker.trackRequestEvent(this.context, getPlacementName(), getNetworkName(), getFormat(), getAdUnitId(), String.valueOf(getRatio()), null);
        }
    }

    protected void reportLoaded() {
        if (this.tracker != null) {
            this.tracker.trackLoadEvent(this.context, getPlacementName(), getNetworkName(), getFormat(), getAdUnitId(), String.valueOf(getRatio()), null);
        }
    }

    protected void reportShow() {
        if (this.tracker != null) {
            this.tracker.trackShowEvent(this.context, getPlacementName(), getNetworkName(), getFormat(), getAdUnitId(), String.valueOf(getRatio()), null);
        }
    }

    protected void reportImpression() {
        if (this.tracker != null) {
            this.tracker.trackImpressionEvent(this.context, getPlacementName(), getNetworkName(), getFormat(), getAdUnitId(), String.valueOf(getRatio()), null);
        }
    }

    protected void reportEvent(String str) {
        if (this.tracker != null) {
            this.tracker.trackImpressionEvent(this.context, str, getNetworkName(), getFormat(), getAdUnitId(), String.valueOf(getRatio()), null);
        }
    }

    protected void reportClick() {
        if (this.tracker != null) {
            this.tracker.trackClickEvent(this.context, getPlacementName(), getNetworkName(), getFormat(), getAdUnitId(), String.valueOf(getRatio()), null);
        }
    }

    protected void reportLoad() {
        if (this.tracker != null) {
            this.tracker.trackErrorEvent(this.context, getPlacementName(), getNetworkName(), getFormat(), getAdUnitId(), String.valueOf(getRatio()), null);
        }
    }

    protected void reportFailure(String reason) {
        if (this.tracker != null) {
            this.tracker.trackPayloadEvent(this.context, reason, getNetworkName(), getFormat(), getAdUnitId(), String.valueOf(getRatio()), null);
        }
    }

    protected void reportReward() {
        if (this.tracker != null) {
            this.tracker.trackPayloadEvent(this.context, getPlacementName(), getNetworkName(), getFormat(), getAdUnitId(), String.valueOf(getRatio()), null);
        }
    }

    protected void reportClose() {
        if (this.tracker != null) {
            this.tracker.trackCloseEvent(this.context, getPlacementName(), getNetworkName(), getFormat(), getAdUnitId(), String.valueOf(getRatio()), null);
        }
    }
}
