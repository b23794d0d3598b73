/*
 * Saves one subscription purchase through the view model's use case and returns its result.
 */
package com.selrobex.feature_premium_revamp

import com.android.billingclient.api.Purchase

suspend inline fun saveSubscriptionPurchase(
    model: PremiumInterceptComposeViewModel,
    purchase: Purchase,
): Any? =
    model.saveSubscriptionPurchaseUseCase.execute(purchase)
