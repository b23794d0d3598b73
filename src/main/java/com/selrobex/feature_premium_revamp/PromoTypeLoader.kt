package com.selrobex.feature_premium_revamp

/**
 * A missing saved-state key passes null to the use case.
 */
suspend inline fun loadPromoDisplayType(
    model: PremiumInterceptComposeViewModel,
): Any? =
    model.subscriptionPromoDisplayUseCase(
        model.savedStateHandle.get<String>("subscription_promo_display_type"),
    )
