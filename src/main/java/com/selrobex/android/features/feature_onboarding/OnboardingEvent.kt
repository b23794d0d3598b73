/*
 * Defines the closed set of user actions and screen signals the onboarding flow can raise, each as
 * one case of a single sealed interface. The data objects carry no payload and stand for a single
 * trigger, such as a button press or a screen being shown. The data classes carry what the
 * receiver needs, such as raw text, a list position, a market or a boolean flag. Because the
 * interface is sealed, an exhaustive `when` over it needs no else branch, and adding a case makes
 * every such `when` fail to compile until the new case is handled.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.date_picker.BirthDateValue

/**
 * Data classes give each payload event value equality, so two events with equal fields compare
 * equal; the data objects are singletons with a readable toString.
 */
sealed interface OnboardingEvent {

    data object WelcomeScreenNextClicked : OnboardingEvent

    data class UpdateGender(val selection: Int) : OnboardingEvent

    data class UpdateBirthDate(val value: BirthDateValue) : OnboardingEvent

    data class WeightMeasureSelected(val position: Int) : OnboardingEvent

    /**
     * The value stays a raw String, so parsing and rejecting non-numeric or empty text fall to
     * whoever handles the event; the isForValidation flag travels with it unchanged.
     */
    data class CurrentWeightInputChanged(val value: String, val isForValidation: Boolean) : OnboardingEvent

    data class GoalWeightInputChanged(val value: String, val isForValidation: Boolean) : OnboardingEvent

    data class CmInputChanged(val cmValue: String,val isForValidation: Boolean) : OnboardingEvent

    /**
     * Unlike CmInputChanged and the two weight input events, this one carries no isForValidation
     * flag.
     */
    data class InchInputChanged(val inchValue: String) : OnboardingEvent

    data class HeightMeasureSelected(val position: Int) : OnboardingEvent

    data class EnergyMeasureSelected(val energyMeasure: EnergyMeasure) : OnboardingEvent

    data class UpdateActivityLevel(val selection: Int) : OnboardingEvent

    data class UpdateWeeklyWeightLossOption(val index: Int) : OnboardingEvent

    /**
     * Carries the full list of selected indices rather than one toggled index; an empty list is a
     * legal payload.
     */
    data class UpdateChallenges(val indices: List<Int>) : OnboardingEvent

    data class UpdateChallengeOtherInputFocus(val shouldFocus: Boolean) : OnboardingEvent

    data class UpdateChallengesOtherInput(val input: String) : OnboardingEvent

    data class UpdateOtherChosenGoals(val indices: List<Int>) : OnboardingEvent

    /**
     * Takes a single index, in contrast to UpdateOtherChosenGoals, which takes a list.
     */
    data class UpdateBiggestChosenGoal(val index: Int) : OnboardingEvent

    data class UpdateBiggestOtherGoalInput(val inputText: String) : OnboardingEvent

    data class UpdateBiggestGoalOthersInputFocus(val shouldFocus: Boolean) : OnboardingEvent

    data class UpdateOthersGoalOtherInput(val inputText: String) : OnboardingEvent

    data class UpdateOtherGoalOthersInputFocus(val shouldFocus: Boolean) : OnboardingEvent

    data class UpdateMemberNameText(val memberName: String) : OnboardingEvent

    data class CheckMemberName(val memberName: String) : OnboardingEvent

    data object MemberNameNextClicked : OnboardingEvent

    data object MemberNameSuggestionChipSelected : OnboardingEvent

    data class GetMemberNameSuggestionFromEmail(val email: String) : OnboardingEvent

    data object FirstNameSkipped : OnboardingEvent

    data class UpdateFirstNameState(val name: String) : OnboardingEvent

    data object OtherGoalsSkipped : OnboardingEvent

    /**
     * recaptcha is nullable, so a handler must cope with a success result that holds no string.
     */
    data class GoRecaptchaRequestResultOk(val recaptcha: String?) : OnboardingEvent

    data class TriggerPageView(val route: RouteName) : OnboardingEvent

    /**
     * Carries both the market and its new selected state, so the same event covers selecting and
     * deselecting.
     */
    data class UpdateRegionSelection(val market: Market, val isSelected: Boolean) : OnboardingEvent

    data class SetRdiLoadingPageVisible(val isShowing: Boolean) : OnboardingEvent

    data class SetRdiLoadingIsShowMyPlanButtonClicked(val isClicked: Boolean) : OnboardingEvent

    data class UpdateRdiLoadingPageIndex(val pageIndex: Int) : OnboardingEvent

    data object CheckEmailValidity : OnboardingEvent

    data class UpdateEmail(val emailInput: String) : OnboardingEvent

    data class UpdatePassword(val passwordInput: String) : OnboardingEvent

    data class SocialEmailAddressError(val email: String) : OnboardingEvent

    data object TriggerNavigationToEmailPage : OnboardingEvent

    data class AccessTokenResult(val socialLoginData: SocialLoginData) : OnboardingEvent

    /**
     * currentRoute is nullable while localEmail is not, so a handler must accept a missing route
     * as a valid case.
     */
    data class SocialAccountNotFoundRegistration(val localEmail: String, val currentRoute: String?) : OnboardingEvent

    data object NavigateToRdiAfterLoadingAnimation : OnboardingEvent

    data class OnNotificationDialogResponded(val isGranted: Boolean) : OnboardingEvent

    data class SetGoogleSignUp(val isGoogleSignUp: Boolean) : OnboardingEvent

    data class OpenRegionSelector(val currentMarket: Market) : OnboardingEvent

    data class UpdateOptInEmail(val isSelected: Boolean) : OnboardingEvent

    data object TriggerNavigationToSignInPage : OnboardingEvent

    data class SetIsFromSignUpDialog(val isFromSignUpDialog: Boolean) : OnboardingEvent

    data object NavToNextScreenFromEmailOptIn : OnboardingEvent

    data object PopUpSystemNotificationDialog : OnboardingEvent

    data object TriggerPageViewSignUpSheet : OnboardingEvent

    data object FireRudderStackIdentity : OnboardingEvent

    data object RdiScreenShown : OnboardingEvent

    data object DismissEmailErrorDialog : OnboardingEvent

}
