// Stand-in for Google Play Billing's client (com.android.billingclient.api.BillingClient). It
// connects at once, lists every requested in-app product at one catalogue price, and answers every
// purchase as not paid (a Purchase in the PENDING state). It has no way to make a purchase paid.
// Results are posted to the main looper; nothing touches the network.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final String CATALOGUE_PRICE = "$1.99";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    /**
     * The context is ignored, and build accepts a missing listener, whereas Play Billing's builder
     * throws when the listener or context is missing; launchBillingFlow here then silently drops
     * the purchase.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        final List<SkuDetails> details = ready ? new ArrayList<SkuDetails>() : null;
        // Any type other than in-app gets an OK empty list here, while the library also lists
        // subscriptions.
        if (ready && SkuType.INAPP.equals(params.skuType)) {
            for (String sku : params.skus) {
                details.add(new SkuDetails(sku, CATALOGUE_PRICE));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(code, details);
            }
        });
    }

    public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesListener != null) {
                    purchasesListener.onPurchasesUpdated(BillingResponse.OK,
                            Collections.singletonList(new Purchase(params.sku, Purchase.PurchaseState.PENDING)));
                }
            }
        });
        return BillingResponse.OK;
    }
}
