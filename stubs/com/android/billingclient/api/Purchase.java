// Stand-in for Google Play Billing (com.android.billingclient.api): a purchase and its state. Only
// the billing stand-in makes one, and never in the PURCHASED state.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;
    private final int purchaseState;

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    Purchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
