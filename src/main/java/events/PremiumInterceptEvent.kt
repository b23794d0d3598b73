package events

import com.selrobex.feature_premium_revamp.PremiumFeatureType
import com.selrobex.feature_premium_revamp.PremiumInterceptRouteName

/**
 * What the premium intercept screens hand to their fragment; the fragment turns each into the
 * view model's PremiumScreenEvent. The screens' controls send Actions.
 */
sealed interface PremiumInterceptEvent {
    sealed interface Action : PremiumInterceptEvent {
        /** The bottom bar's main button. */
        data object PrimaryButtonClick : Action
    }

    data class OnLearnMoreClicked(val premiumFeatureType: PremiumFeatureType) : Action

    /** The all-features page was shown. */
    data object NavigateToAllFeaturesDummy : Action

    data class OnPlanSwitched(val id: String) : Action

    data object OnPrivacyClicked : Action

    data object OnPurchaseClicked : Action

    data object OnSeeMoreBenefitsClicked : Action

    data object OnTermsClicked : Action

    /** The plan screen's "manage subscription" link. */
    data object OnManageClicked : Action

    /** The plan screen's "restore purchase" link. */
    data object OnRestoreClicked : Action

    data object OnLandingInGeneralIntercept : Action

    data class TriggerPageView(
        val currentPageRouteName: PremiumInterceptRouteName,
        val previousPageRouteName: PremiumInterceptRouteName?,
    ) : PremiumInterceptEvent
}
