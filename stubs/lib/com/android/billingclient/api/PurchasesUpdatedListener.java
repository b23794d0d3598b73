// Stand-in for Play Billing's PurchasesUpdatedListener (see BillingClient): hears the outcome of a
// launched purchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
