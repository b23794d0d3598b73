/*
 * Declares the create-account screen's commands, each as a method plus a matching Action subtype
 * carrying the same arguments. Actions are published through the actions LiveData, and
 * CreateAccountRouter observes it and carries each one out against the fragment.
 */
package com.selrobex.android.ui.create_account.routing

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.ui.activity.OnboardingDataStore
import java.io.Serializable

interface CreateAccountActions {
    /**
     * Being LiveData, it keeps the latest Action, so an observer that registers later first
     * receives that value again.
     */
    val actions: LiveData<Action>
    fun goTerms()
    fun hideVirtualKeyboard()
    fun handleRemoteOpError(result: IRemoteOpResultDIP?)
    fun showConfirmationDialog(onConfirmed: () -> Unit)
    /**
     * The router stores localEmail and the suggestion's suggestedName on the OnboardingDataStore
     * host, or drops both when there is no host.
     */
    fun memberNameSuggestionGetPost(onboardingMemberNameSuggestion: OnboardingMemberNameSuggestion?, localEmail: String)
    fun goAppLanguageSelector()
    fun showGuestToast(message: String)
    fun showAccountNotFoundAndAskForRegister(message: String, intent: Intent)
    fun socialLoginNavigationHelperAction(intent: Intent)
    fun navigateToScreenAfterMemberNameChecks(intent: Intent)
    fun setValuesToParent(valuesAssignmentLogic: (OnboardingDataStore?) -> Unit)
    fun goNewMemberNameSuggestionForResult(pageRequestCode: Int, isEmailConsentGiven: Boolean)

    fun goSignIn(email: String, cameFrom: Serializable)
    fun goProfessional()
    fun returnIntent(intent: Intent)

    sealed interface Action {
        data object HideVirtualKeyboard : Action
        data object GoTerms : Action
        data object GoAppLanguageSelector : Action
        data object GoProfessional : Action

        data class SignInSocialLoginNavigationHelperAction(val intent: Intent) : Action

        data class HandleRemoteOpError(val result: IRemoteOpResultDIP?) : Action
        // onConfirmed runs only from the dialog's confirm button; cancel calls nothing. Data-class
        // equality here compares the lambda reference.
        data class ShowConfirmationDialog(val onConfirmed: () -> Unit) : Action
        data class MemberNameSuggestionGetPostAction(
            val onboardingMemberNameSuggestion: OnboardingMemberNameSuggestion?,
            val localEmail: String
        ) : Action

        data class GuestDoToast(val message: String) : Action
        data class ShowAccountNotFoundAndAskForRegisterDialog(
            val message: String,
            val intent: Intent
        ) : Action

        // The router reads the intent only to find its came-from source, and then runs that
        // source's action.
        data class SocialLoginNavigationHelperAction(
            val intent: Intent
        ) : Action

        // The intent's "page_request_code" int extra becomes the request code, and 65000 is used
        // when the extra is absent.
        data class NavigateToScreenAfterMemberNameChecks(val intent: Intent) : Action
        // Handed back to the screen that opened this one, as its result.
        data class ReturnIntent(val intent: Intent) : Action
        // The lambda is called with a nullable host. Null means the fragment had no
        // OnboardingDataStore activity at that moment.
        data class SetValuesToParent(val valuesAssignmentLogic: (OnboardingDataStore?) -> Unit) : Action
        // isEmailConsentGiven is sent under "is_emails_consent_checked", and pageRequestCode is
        // the result request code for the name-suggestion screen.
        data class GoNewMemberNameSuggestionForResult(
            val pageRequestCode: Int,
            val isEmailConsentGiven: Boolean
        ) : Action

        // cameFrom must be Serializable because it travels as the "came_from" Intent extra.
        data class GoSignIn(val email: String, val cameFrom: Serializable) : Action
    }
}
