/*
 * When reset is called, builds product UI models from the helper's current products and writes
 * them, with the promo type, into the view model's UI state.
 */
package com.selrobex.feature_premium_revamp

import androidx.lifecycle.viewModelScope
import com.selrobex.android.Resettable
import com.selrobex.android.SubscriptionHelper
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoadProductDetailsCallback(
    private val helper: SubscriptionHelper,
    private val model: PremiumInterceptComposeViewModel,
    private val promo: SubscriptionPromoDisplayEnum,
) : Resettable {
    override fun reset() {
        // A null product list becomes empty, so the UI state is still updated.
        val products = helper.availableProducts.orEmpty()
        // Building runs in the view model's scope, so it finishes after reset returns and stops if
        // that scope is cancelled.
        model.viewModelScope.launch {
            val uiModels =
                model.buildProductUiModelsFor(products, promo)
            val annualId = model.annualProductId
            model.uiState.update {
                it.copy(
                    isLoading = false,
                    annualProductId = annualId,
                    availableProducts = products,
                    products = uiModels,
                    isInitializing = true,
                    promoDisplayType = promo,
                )
            }
        }
    }
}
