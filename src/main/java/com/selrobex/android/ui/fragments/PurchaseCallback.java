/*
 * Relays a ready billing connection to the purchase screen: setupViews registers it when
 * BillingManager is not yet ready, and onReady shows products from the stored manager on the
 * stored fragment.
 */
package com.selrobex.android.ui.fragments;

import android.content.Context;

import com.selrobex.android.BillingCallback;
import com.selrobex.android.BillingManager;

public final class PurchaseCallback implements BillingCallback {
    final BillingManager billingManager;
    final SubscriptionProductsFragment fragment;

    @Override
    public void onReady() {
        SubscriptionProductsFragment.invokeShowProducts(fragment, billingManager);
    }

    PurchaseCallback(BillingManager billingManager, SubscriptionProductsFragment fragment,
                     Context context) {
        this.billingManager = billingManager;
        this.fragment = fragment;
    }
}
