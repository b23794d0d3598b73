/*
 * Defines the closed set of user actions and page signals a premium screen can emit, so a handler
 * can match every case exhaustively with `when`; the data classes carry the route, plan id or
 * feature type that case needs.
 */
package com.selrobex.feature_premium_revamp

sealed interface PremiumScreenEvent {
    data object OnPurchaseClicked : PremiumScreenEvent
    data object OnTermsClicked : PremiumScreenEvent
    data object OnPrivacyClicked : PremiumScreenEvent
    data object OnManageClicked : PremiumScreenEvent
    data object OnRestoreClicked : PremiumScreenEvent
    data object OnSeeMoreBenefitsClicked : PremiumScreenEvent
    data object OnLandingInAllFeaturesPage : PremiumScreenEvent
    data object OnLandingInGeneralIntercept : PremiumScreenEvent
    /**
     * Pairs the route being shown with the previous route, which may be null.
     */
    data class TriggerPageView(
        val currentPageRouteName: PremiumInterceptRouteName,
        val previousPageRouteName: PremiumInterceptRouteName?,
    ) : PremiumScreenEvent
    data class OnPlanSwitched(val id: String) : PremiumScreenEvent
    data class OnLearnMoreClickedFromAllFeaturesPages(
        val premiumFeatureType: PremiumFeatureType,
    ) : PremiumScreenEvent
}
