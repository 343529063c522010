/*
 * Tracks the no-ads purchase through one Play Billing client. setCallback creates the client if
 * there is none, connect starts it, a successful setup triggers queryPrice, and the listed price
 * is cached and passed to the current callback. launchPurchase opens the billing flow, and
 * onPurchasesUpdated marks the user VIP and persists the flag. release drops the callback and
 * client, and the next setCallback reconnects. The callbacks share the callback, billingClient and
 * price fields.
 */
package ad.network;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.oblelor.mulapp.framework.utils.AppContext;

import java.util.Collections;
import java.util.List;

/**
 * The no-ads purchase. isVip starts from the stored flag and turns true only when billing reports
 * the no-ads product paid; the price and the purchase go through Play Billing, whose callbacks
 * arrive on the main thread.
 */
public class VipManager implements PurchasesUpdatedListener {
    private static final String SKU_NO_ADS = "vip_no_ads";

    private static volatile VipManager instance = null;

    /**
     * Read once when the singleton is built; nothing here sets it back to false.
     */
    public boolean isVip = AppSettings.isVipNoAd();

    private VipCallback callback;
    private BillingClient billingClient;
    /**
     * Kept across release, so a callback set on an existing client gets the price without a new
     * query.
     */
    private String price;

    public interface VipCallback {
        void onPriceLoaded(String price);

        void onVipUpdated();
    }

    private VipManager() {
    }

    public static VipManager getInstance() {
        if (instance == null) {
            synchronized (VipManager.class) {
                if (instance == null) {
                    instance = new VipManager();
                }
            }
        }
        return instance;
    }

    /**
     * Connects to billing if needed; the callback gets the no-ads price once it is listed.
     */
    public void setCallback(VipCallback callback) {
        this.callback = callback;
        // The first call, or the first after release, builds a new client; the price then arrives
        // only when its query answers.
        if (billingClient == null) {
            connect();
        } else if (price != null && callback != null) {
            callback.onPriceLoaded(price);
        }
    }

    public void launchPurchase(Activity activity) {
        // Before the first setCallback or after release this does nothing.
        if (billingClient != null) {
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(SKU_NO_ADS).build());
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Cancelled or failed updates leave isVip and the stored flag unchanged.
        if (responseCode != BillingClient.BillingResponse.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Only the no-ads product in PURCHASED state counts; pending purchases are skipped.
            if (SKU_NO_ADS.equals(purchase.getSku())
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                isVip = true;
                // Persisted so isVip starts true after the next process start.
                AppSettings.setVipNoAd(true);
                if (callback != null) {
                    callback.onVipUpdated();
                }
            }
        }
    }

    /**
     * Play Billing handles its own activity results, so none is consumed here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        // Later billing answers then reach no callback.
        callback = null;
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    private void connect() {
        final BillingClient client = BillingClient.newBuilder(AppContext.get()).setListener(this).build();
        // Stored before startConnection, so the setup listener can tell whether this client is
        // still current.
        billingClient = client;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // A client replaced or released during setup fails this identity check and queries
                // nothing.
                if (responseCode == BillingClient.BillingResponse.OK && client == billingClient) {
                    queryPrice(client);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPrice(BillingClient client) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(SKU_NO_ADS))
                .setType(BillingClient.SkuType.INAPP).build();
        client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (responseCode != BillingClient.BillingResponse.OK || skuDetailsList == null) {
                    return;
                }
                for (SkuDetails details : skuDetailsList) {
                    if (SKU_NO_ADS.equals(details.getSku())) {
                        // The price is the formatted string billing returns, passed on as is.
                        price = details.getPrice();
                        if (callback != null) {
                            callback.onPriceLoaded(price);
                        }
                    }
                }
            }
        });
    }
}
