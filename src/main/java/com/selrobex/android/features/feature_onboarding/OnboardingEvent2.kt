/*
 * Lists the one-off outcomes that onboarding code emits: moves between pages, dialogs to show,
 * remote-operation errors to handle, and the end of the flow. Because the interface is sealed, a
 * when over it can be exhaustive, and a new case makes each such when add a branch.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion

sealed interface OnboardingEvent2 {
    /**
     * The result is nullable, so a handler has to cope with an error event that carries no result.
     */
    data class HandleRemoteOpError(val result: IRemoteOpResultDIP?) : OnboardingEvent2

    data class NavigateToSignInPage(val email: String) : OnboardingEvent2
    data object NavToNextScreenFromEmailOptIn : OnboardingEvent2
    data object NavigateToEmailPage : OnboardingEvent2
    data object NavigateToPasswordPage : OnboardingEvent2
    data object NavigateToNextPageAfterRegisterSuccessfully : OnboardingEvent2

    data object NavigateToFoodJournal : OnboardingEvent2
    data object ShowRecaptchaBottomSheetDialog : OnboardingEvent2
    data object PopUpSystemNotificationDialog : OnboardingEvent2
    data object NavigateToRdiScreen : OnboardingEvent2
    data class NavigateToRegionSelectorPage(val market: Market) : OnboardingEvent2
    /**
     * Carries the user's answer to the notification dialog; isGranted is true when access was
     * granted.
     */
    data class OnNotificationDialogResponded(val isGranted: Boolean): OnboardingEvent2
    data object GoFoodPage: OnboardingEvent2
    data object GoProfessional: OnboardingEvent2
    data object Finish : OnboardingEvent2

    data object NavigateToMemberNameSuggestionPage : OnboardingEvent2

    /**
     * Pairs the name suggestion with the email held locally, so both reach the handler in one
     * event.
     */
    data class HandleBrandNewSocialAccountEmail(
        val onboardingMemberNameSuggestion: OnboardingMemberNameSuggestion, val localEmail: String
    ): OnboardingEvent2
}
