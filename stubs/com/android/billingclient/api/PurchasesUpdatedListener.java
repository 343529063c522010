// Stand-in for Google Play Billing (com.android.billingclient.api): told the outcome of a purchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
