/*
 * Billing callbacks: one delivers updated purchases with their BillingResult, the other the result
 * of acknowledging one Purchase.
 */
package com.selrobex.android;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseListener {
    void onPurchasesUpdated(BillingResult billingResult, List purchases);

    void onPurchaseAcknowledged(BillingResult billingResult, Purchase purchase);
}
