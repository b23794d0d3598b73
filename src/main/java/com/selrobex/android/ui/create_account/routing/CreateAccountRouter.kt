/*
 * Turns each Action from the create-account LiveData into a concrete effect on
 * CreateAccountFragment, such as navigating, showing dialogs or toasts, hiding the keyboard, or
 * writing values onto the hosting OnboardingDataStore activity. Construction registers the
 * observer, and handleAction then dispatches on the sealed Action type. Helpers build the Intents
 * and Bundles for sign-in and name-suggestion navigation, and they wire the already-registered
 * confirmation dialog.
 */
package com.selrobex.android.ui.create_account.routing

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import com.selrobex.android.SocialLoginNavigationHelper
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.activity.OnboardingDataStore
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.create_account.ui.CreateAccountFragment
import java.io.Serializable
import kotlinx.coroutines.launch

/**
 * Only the constructor ties the router to a fragment, so each instance adds its own observer, and
 * two routers on one fragment would each handle every action.
 */
class CreateAccountRouter(
    val fragment: CreateAccountFragment,
    actions: LiveData<CreateAccountActions.Action>,
) {
    init {
        // Observing with the fragment as lifecycle owner delivers actions only while it is at
        // least started and removes the observer when it is destroyed.
        actions.observe(fragment) { action ->
            handleAction(action)
        }
    }

    /**
     * Recomputed on every access. It is null while detached or when the activity is not a
     * OnboardingDataStore.
     */
    private val host: OnboardingDataStore?
        get() = fragment.activity as? OnboardingDataStore

    /**
     * The when covers every subtype of the sealed Action, so adding a subtype requires a branch
     * here.
     */
    private fun handleAction(action: CreateAccountActions.Action) {
        when (action) {
            is CreateAccountActions.Action.GoTerms -> {
                fragment.goToTermsScreen(Intent().putExtra("others_is_terms", true))
            }
            is CreateAccountActions.Action.GoAppLanguageSelector -> {
                fragment.showPrivacyPolicy(
                    Intent()
                        .putExtra(
                            "came_from",
                            AppLanguageSelectorComposeFragment.CameFromSource.CreateAccount
                        )
                        .putExtra("others_is_from_privacy_policy", true)
                )
            }
            is CreateAccountActions.Action.GoSignIn -> {
                returnOnboardingEmail(action.email, action.cameFrom)
            }
            is CreateAccountActions.Action.GoProfessional -> {
                // The activity is asked to finish first, and since finishing is not immediate the
                // fragment can still launch the Professional screen afterwards.
                fragment.activity?.finish()
                fragment.launchScreen(GlobalNavigatorKey.Professional, Intent())
            }
            is CreateAccountActions.Action.HideVirtualKeyboard -> {
                // Does nothing while detached, and currentFocus may be null when no view has
                // focus.
                fragment.activity?.let { UIUtils.hideKeyboard(it.currentFocus) }
            }
            is CreateAccountActions.Action.HandleRemoteOpError -> {
                // A result that is null or is not a RemoteOpResult reaches onRemoteOpFailed as
                // null.
                fragment.onRemoteOpFailed(action.result as? RemoteOpResult)
            }
            is CreateAccountActions.Action.ShowConfirmationDialog -> {
                showAlreadyRegisteredDialog(action.onConfirmed)
            }
            is CreateAccountActions.Action.MemberNameSuggestionGetPostAction -> {
                // Without a host both values are silently dropped, and a null suggestion
                // overwrites any earlier memberNameSuggestion with null.
                host?.let {
                    it.email = action.localEmail
                    it.memberNameSuggestion = action.onboardingMemberNameSuggestion?.suggestedName
                }
            }
            is CreateAccountActions.Action.GuestDoToast -> {
                fragment.showToast(action.message)
            }
            is CreateAccountActions.Action.ShowAccountNotFoundAndAskForRegisterDialog -> {
                SocialLoginNavigationHelper().showAlertDialog(
                    fragment.requireContext(),
                    fragment,
                    action.message,
                    action.intent
                )
            }
            is CreateAccountActions.Action.NavigateToScreenAfterMemberNameChecks -> {
                fragment.goToScreenForResult(
                    action.intent,
                    action.intent.getIntExtra("page_request_code", 65000)
                )
            }
            is CreateAccountActions.Action.ReturnIntent -> {
                fragment.closeScreen(action.intent)
            }
            is CreateAccountActions.Action.SetValuesToParent -> {
                // The lambda runs even when host is null, so it must handle a null argument
                // itself.
                action.valuesAssignmentLogic.invoke(host)
            }
            is CreateAccountActions.Action.GoNewMemberNameSuggestionForResult -> {
                returnEmailsConsent(action.pageRequestCode, action.isEmailConsentGiven)
            }
            is CreateAccountActions.Action.SocialLoginNavigationHelperAction -> {
                (SocialLoginNavigationHelper().getCameFromSource(action.intent) as SocialLoginNavigationHelper.CameFromSource)
                    .also { cameFrom ->
                        fragment.launch {
                            // cameFrom comes from a hard cast above, so getCameFromSource
                            // returning anything other than a CameFromSource throws before this
                            // runs.
                            cameFrom.action(fragment)
                        }
                    }
            }
            is CreateAccountActions.Action.SignInSocialLoginNavigationHelperAction -> {
                fragment.launch {
                    SocialLoginNavigationHelper.CameFromSource.DEFAULT_SOURCE.action(fragment)
                }
            }
        }
    }

    private fun returnEmailsConsent(pageRequestCode: Int, isEmailConsentGiven: Boolean) {
        // When arguments exist, apply writes the consent flag into the fragment's own arguments
        // Bundle, so the flag also stays there afterwards.
        val intent = (fragment.arguments ?: Bundle()).apply {
            putBoolean("is_emails_consent_checked", isEmailConsentGiven)
        }
        fragment.launchScreenForResult(
            GlobalNavigatorKey.NewMemberNameSuggestion,
            Intent().apply {
                // Every argument entry plus the consent flag is copied into the Intent that opens
                // NewMemberNameSuggestion.
                putExtras(intent)
            },
            pageRequestCode
        )
    }

    private fun returnOnboardingEmail(email: String, cameFrom: Serializable) {
        fragment.goToSignin(
            Intent().apply {
                // This uses the same "came_from" key as the language-selector branch, but the
                // value here is the caller's Serializable.
                putExtra("came_from", cameFrom)
                putExtra("onboarding_email", email)
            }
        )
    }

    /**
     * The dialog goes on the parent fragment manager under the tag "AlreadyRegisteredDialog", with
     * confirm and cancel callbacks that receive the clicked view.
     */
    private fun showAlreadyRegisteredDialog(onConfirmed: () -> Unit) {
        ConfirmationDialogHelper.showDialogForType(
            fragment.requireContext(),
            fragment.parentFragmentManager,
            "AlreadyRegisteredDialog",
            ConfirmationDialogHelper.ConfirmationDialogType.OnboardingAlreadyRegisteredDialog,
            { view -> onConfirmClicked(onConfirmed, view) },
            { view -> onCancelClicked(view) }
        )
    }


    /**
     * The view is ignored, and confirming simply runs the action that the ShowConfirmationDialog
     * carried.
     */
    private fun onConfirmClicked(onConfirmed: () -> Unit, view: View) {
        onConfirmed()
    }

    /**
     * Cancelling runs no callback, so onConfirmed is never called on this path.
     */
    private fun onCancelClicked(view: View) {}
}
