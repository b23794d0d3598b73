/*
 * Two billing callbacks. One passes a product details list marked non-null; the other passes a
 * purchase that may be null.
 */
package com.selrobex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseResponseListener {
    void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List productDetails);
    void onPurchaseResponse(@NonNull BillingResult billingResult, @Nullable Purchase purchase);
}
