/*
 * A single process-wide AdManager2 is built around a map of Placements keyed by tag. initialize
 * fills that map from the ConfigManager placements JSON, and every other public method looks the
 * tag up in it. An unknown tag is a no-op, or false for the readiness checks. Each Placement
 * initializes its presenter and registers itself as that presenter's listener and controller, and
 * it creates its AdEventForwarder lazily. Events reach the Bridge, which clears the loading flag
 * on a load or a failure and relays the event on the main thread to the AdLoadListener given to
 * the most recent load. Until initialize has run the map is empty, so load, show and preload do
 * nothing.
 */
package com.app.config;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsdk.lib.ads.promo.PromoAdController;
import com.adsdk.lib.network.admob.AdMobAdapter;
import com.adsdk.mediation.adapter.dfp.DfpAdapter;
import com.app.config.listener.AdLoadListener;
import com.app.core.config.model.AdSlot;
import com.d.a.a.ads.AdController;
import com.d.a.c.core.Metrics;
import com.d.a.config.ConfigManager;
import com.synovan.sdk.ads.api.AdAdapter;
import com.synovan.sdk.ads.api.AdCallback;
import com.synovan.sdk.ads.base.AdEventForwarder;
import com.synovan.sdk.ads.base.BaseAdPresenter;
import com.synovan.sdk.listener.AdListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's ad front. Each placement tag of the shipped placements file gets the presenter of its network
 * ("admob", "dfp" or "promo") for its unit; its events come back through AdEventForwarder to the AdLoadListener
 * of the last load. Native placements load and show a card, banner placements ("banner": true) a banner, and
 * any placement can preload an interstitial, which showInterstitial displays.
 */
public class AdManager2 {
    /**
     * Created by the first getInstance call and then kept, so the context passed to any later call
     * is ignored.
     */
    private static AdManager2 instance;
    /**
     * The application context, handed to each presenter's initialize.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Placement> placements = new HashMap<>();

    private AdManager2(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads racing on the first call still get one instance. Storing
     * the application context keeps the singleton from holding an Activity.
     */
    public static synchronized AdManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager2(context.getApplicationContext());
        }
        return instance;
    }

    /** Creates the placements of the shipped placements file. */
    public void initialize() {
        // When the placements asset could not be read this is an empty object, and no placement is
        // created.
        JSONObject config = ConfigManager.getInstance(context).getPlacements();
        // Cleared first, so a second initialize rebuilds the map and the Placements from the
        // earlier call are dropped from it.
        placements.clear();
        for (Iterator<String> tags = config.keys(); tags.hasNext(); ) {
            String tag = tags.next();
            // optJSONObject gives null for a value that is not an object. The "promo" array in the
            // same file is therefore skipped here.
            JSONObject item = config.optJSONObject(tag);
            // A missing network reads as "" through optString, and createPresenter returns null
            // for it as for any name it does not list. Such tags get no Placement.
            BaseAdPresenter presenter = item != null ? createPresenter(item.optString("network")) : null;
            if (presenter != null) {
                // A missing "unit" becomes "" and a missing "banner" becomes false, which makes
                // the placement native.
                placements.put(tag, new Placement(tag, item.optString("network"), item.optString("unit"), item.optBoolean("banner"), presenter));
            }
        }
    }

    /**
     * Returns a new presenter on each call, so two tags on the same network never share one.
     */
    private static BaseAdPresenter createPresenter(String network) {
        switch (network) {
            case "admob":
                return new AdMobAdapter();
            case "dfp":
                return new DfpAdapter();
            case "promo":
                return new PromoAdController();
            default:
                return null;
        }
    }

    /**
     * Passes a null listener, which replaces any earlier listener, so this load's events reach no
     * one.
     */
    public void load(String tag, AdConfig config) {
        load(tag, config, null);
    }

    /** Loads the tag's native ad (its banner for a banner unit); a load still in flight is left alone. */
    public void load(String tag, AdConfig config, AdLoadListener listener) {
        Placement placement = placements.get(tag);
        // While a load is pending, further loads are ignored. Only the Bridge's onLoaded, onError
        // or onNoFill set loading back to false.
        if (placement == null || placement.loading) {
            return;
        }
        // The Bridge reads this field for every event, so shown, closed and interstitial events
        // also go to the listener of the latest load.
        placement.loadListener = listener;
        placement.loading = true;
        if (placement.banner) {
            // Style lookup is keyed by the network string from the file. With
            // setBannerStyle("default", 2) and setBannerStyle("dfp", 5), a dfp placement gets 5,
            // an admob placement gets 2, and with neither set the style is 0. config must not be
            // null.
            placement.presenter.loadBanner(config.getBannerStyle(placement.network));
        } else {
            // The placement's single Metrics object is written here and also passed to
            // showNativeAd, so a show uses the card style of the last load.
            placement.metrics.setCardStyle(config.getCardStyle(placement.network));
            placement.presenter.loadNativeAd(placement.metrics);
        }
    }

    public boolean isReady(String tag) {
        Placement placement = placements.get(tag);
        // Checks only the native or banner ad that matches the placement kind. isLoaded covers the
        // interstitial.
        return placement != null && (placement.banner ? placement.presenter.isBannerReady() : placement.presenter.isNativeReady());
    }

    public void show(String tag, ViewGroup container) {
        Placement placement = placements.get(tag);
        if (placement == null) {
            return;
        }
        // Checks neither readiness nor the loading flag; the call goes straight to the presenter.
        if (placement.banner) {
            placement.presenter.showBanner(container);
        } else {
            placement.presenter.showNativeAd(container, placement.metrics);
        }
    }

    public void preload(String tag) {
        Placement placement = placements.get(tag);
        if (placement != null) {
            // Leaves the loading flag and the listener untouched. Interstitial events go to
            // whatever listener the last load set.
            placement.presenter.loadInterstitial();
        }
    }

    public boolean isLoaded(String tag) {
        Placement placement = placements.get(tag);
        return placement != null && placement.presenter.isInterstitialReady();
    }

    /** Displays the tag's loaded interstitial. */
    public void showInterstitial(String tag) {
        Placement placement = placements.get(tag);
        if (placement != null) {
            placement.presenter.showInterstitial();
        }
    }

    /**
     * Makes every listener call happen on the main thread. On the main thread it runs at once, and
     * from any other thread it is posted to mainHandler.
     */
    private void deliver(Runnable event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.run();
        } else {
            mainHandler.post(event);
        }
    }

    /** One placement: the presenter's owner, and the controller its AdEventForwarder reports to. */
    private class Placement implements AdController, com.synovan.sdk.ads.api.AdListener {
        final String tag;
        final String network;
        final String unit;
        final boolean banner;
        final BaseAdPresenter presenter;
        final Metrics metrics = new Metrics();
        /**
         * Set by load and read by the Bridge on each event.
         */
        AdLoadListener loadListener;
        /**
         * True from an accepted load until the Bridge reports onLoaded or a failure.
         */
        boolean loading;
        private AdEventForwarder forwarder;
        private final AdListener bridge = new Bridge();

        Placement(String tag, String network, String unit, boolean banner, BaseAdPresenter presenter) {
            this.tag = tag;
            this.network = network;
            this.unit = unit;
            this.banner = banner;
            this.presenter = presenter;
            // The slot is always enabled and is named by the tag. Its type is the presenter's own
            // network name, not the "network" string from the file. The presenter is initialized
            // before this Placement becomes its listener.
            presenter.initialize(context, new AdSlot(presenter.getNetworkName(), unit, true, tag));
            presenter.setListener(this);
        }

        @Override
        public String getPlacementName() {
            return tag;
        }

        @Override
        public void onReloadMarked(AdAdapter adapter) {
        }

        @Override
        public AdCallback getCallback(AdAdapter adapter) {
            // Created on the first request and reused for every adapter, so all of this
            // placement's adapters report through one forwarder to this Placement.
            if (forwarder == null) {
                forwarder = new AdEventForwarder(tag, network, unit, tag, this);
            }
            return forwarder;
        }

        @Override
        public AdCallback createBinder(AdAdapter ad) {
            // Returns the same forwarder as getCallback.
            return getCallback(ad);
        }

        @Override
        public AdListener getAdLoader() {
            return bridge;
        }

        @Override
        public AdListener getAdLoader(boolean isCreate) {
            return null;
        }

        @Override
        public boolean checkAdUnit(String network, String adId, String placementName) {
            return true;
        }

        @Override
        public void bindView(AdAdapter view) {
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void refresh() {
        }

        @Override
        public Activity getActivity() {
            return null;
        }

        @Override
        public String getAdUnitId() {
            // The "unit" value from the placements file, or "" when the file had none.
            return unit;
        }

        /** Hands the forwarder's events to the AdLoadListener on the main thread. */
        private class Bridge implements AdListener {
            @Override
            public void onLoaded(final String key, final String network, final String adId) {
                // Cleared before the listener runs, because deliver may call it inline on the main
                // thread. This lets onAdLoaded start another load right away.
                loading = false;
                // Captured now, so an event that is already posted still reaches the listener that
                // was current when it happened, even if a new load replaces the field first.
                final AdLoadListener listener = loadListener;
                if (listener != null) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdLoaded(key, network, adId);
                        }
                    });
                }
            }

            @Override
            public void onShown(final String key, final String network, final String adId) {
                final AdLoadListener listener = loadListener;
                if (listener != null) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdShown(key, network, adId);
                        }
                    });
                }
            }

            @Override
            public void onClick(String key, String network, String adId) {
            }

            @Override
            public void onClosed(final String key, final String network, final String adId) {
                final AdLoadListener listener = loadListener;
                if (listener != null) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdClosed(key, network, adId);
                        }
                    });
                }
            }

            @Override
            public void onNoFill(String key, String network, String adId) {
                // Reported as error 3, the no-fill code documented on AdLoadListener.onAdFailed.
                // Going through onError also clears the loading flag.
                onError(key, network, adId, 3);
            }

            @Override
            public void onFailed(String key, String network, String adId) {
            }

            @Override
            public void onError(final String key, final String network, final String adId, final int error) {
                loading = false;
                final AdLoadListener listener = loadListener;
                if (listener != null) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdFailed(key, network, adId, error);
                        }
                    });
                }
            }

            @Override
            public void onRewarded(String key, String network, String adId, AdParam reward) {
            }

            @Override
            public void onVideoStarted(String key, String network, String adId) {
            }

            @Override
            public void onVideoCompleted(String key, String network, String adId) {
            }
        }
    }
}
