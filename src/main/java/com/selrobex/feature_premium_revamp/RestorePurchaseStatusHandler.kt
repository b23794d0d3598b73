/*
 * Reacts to a restored purchase status by navigating once when the user is premium, otherwise
 * saving the purchases.
 */
package com.selrobex.feature_premium_revamp

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.update

suspend inline fun handleRestorePurchaseStatus(
    model: PremiumInterceptComposeViewModel,
    isUserPremium: Boolean,
    purchases: List<Purchase>,
) {
    // The flag stops a second navigation; an already-navigated premium user falls through to
    // saving.
    if (isUserPremium && !model.uiState.value.hasNavigatedAfterPremium) {
        model.uiState.update { it.copy(hasNavigatedAfterPremium = true) }
        model.eventChannel.send(PremiumInterceptEvent.NavigateAfterUserIsPremiumEvent)
    } else {
        model.savePurchasesFor(purchases)
    }
}
