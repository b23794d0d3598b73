package com.selrobex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import com.selrobex.android.cores.core_entity.model.SubscriptionProductDetails;

import java.util.List;

/**
 * Interface to handle billing events.
 */
public interface BillingListener extends BillingClientStateListener {

    /**
     * Callback for skuDetails load finished event
     *
     * @param skuDetailsList the loaded details
     */
    void onSkuDetailsLoaded(List skuDetailsList);

    /**
     * Callback for billing purchase completion.
     * @param billingResult the billing operation result
     * @param purchases the {@link List} of purchases to handle. Can be <code>null</code>
     */
    void onPurchasesUpdated(@NonNull BillingResult billingResult,
                            @Nullable List<Purchase> purchases);

    /**
     * Callback to indicate whether the billing setup was successful
     */
    void onBillingSetupFinished();

    /**
     * @return the billing client
     */
    BillingClient getBillingClient();

    /**
     * Callback to indicate the completion of the previous purchases restoration.
     */
    void onPurchasesRestored(List<SubscriptionProductDetails> products);
}
