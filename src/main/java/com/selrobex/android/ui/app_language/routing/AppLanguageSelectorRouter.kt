/*
 * Turns language-selector events from a LiveData stream into actions on one fragment. Confirming a
 * language opens a styled dialog whose callback records an analytics event. Opening the privacy
 * policy finishes the host activity and passes on an intent carrying the policy language.
 * Proceeding hands an empty intent to the next screen. The router keeps no state of its own: all
 * work runs on the fragment given at construction, and events reach it only while that fragment's
 * lifecycle is active.
 */
package com.selrobex.android.ui.app_language.routing

import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData

import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsHelper
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.ui.fragments.AbstractFragment

import com.selrobex.android.R.color as Colors
import com.selrobex.android.R.string as Strings

class AppLanguageSelectorRouter(
    private val fragment: AbstractFragment,
    action: LiveData<AppLanguageSelectorRouting.LanguageSelectorEvent>
) {

    init {
        // The fragment is the lifecycle owner, so events arrive only while it is started, and the
        // observer is removed when it is destroyed. LiveData replays its latest value to a new
        // observer, so building another router re-delivers the last event.
        action.observe(fragment) { event ->
            when (event) {
                is AppLanguageSelectorRouting.LanguageSelectorEvent.ConfirmLanguage -> onLanguageConfirm(fragment, event.language)
                is AppLanguageSelectorRouting.LanguageSelectorEvent.OpenPrivacyPolicy -> onPrivacyPolicyLanguage(fragment, event.language)
                is AppLanguageSelectorRouting.LanguageSelectorEvent.Proceed -> onDismissed(fragment)
            }
        }
    }

    /**
     * Shows a dialog for the selected language.
     */
    private fun onLanguageConfirm(
        fragment: AbstractFragment,
        language: AppLanguage
    ) {
        fragment.showLanguageDialog(language)
    }

    /**
     * Finishes the host activity and shows the privacy policy
     * in the given language.
     */
    private fun onPrivacyPolicyLanguage(
        fragment: AbstractFragment,
        language: AppLanguage
    ) {
        fragment.openPrivacyPolicy(language)
    }

    /**
     * Moves on to the next screen.
     */
    private fun onDismissed(fragment: AbstractFragment) {
        fragment.navigateToNext()
    }

    private fun AbstractFragment.navigateToNext() {
        // No extras or target are set on this intent.
        val nextIntent = Intent()
        this.showNextScreen(nextIntent)
    }

    /**
     * Shows a dialog naming the selected language; pressing its button
     * logs the language as a candidate.
     */
    private fun AbstractFragment.showLanguageDialog(language: AppLanguage) {
        // requireContext throws if the fragment is not attached, so the dialog can only be built
        // while it is.
        val context = this.requireContext()
        val dialog = MaterialDialog
            .Builder(context)
            .t(
                context.getString(
                    Strings.app_language_confirm_title,
                    language.getDisplayedLanguageAtCurrentLanguage(context)
                )
            )
            .e(context.getString(Strings.app_language_confirm_message))
            .q(context.getString(Strings.app_language_confirm_button))
            .u(ContextCompat.getColor(context, Colors.dialog_primary_text))
            .f(ContextCompat.getColor(context, Colors.dialog_secondary_text))
            .a(ContextCompat.getColor(context, Colors.dialog_background))
            .o(ContextCompat.getColor(context, Colors.dialog_accent))
            .n { materialDialog, dialogAction ->
                val currentLanguage = language.localeKey
                // The label joins the locale key and the language's name in its own tongue; a key
                // k and a name N give "k, N".
                val pressedButton =
                    "$currentLanguage, ${language.getDisplayedLanguageAtItsOriginalLanguage(context)}"
                // Recorded under category Settings and action AppLanguage_Candidate with value 1.
                // The callback only logs and does not apply the language.
                AnalyticsHelper.getInstance().forContext(context).trackEvent(
                    "Settings",
                    "AppLanguage_Candidate",
                    pressedButton,
                    1
                )
            }
            .b()
        dialog.show()
    }

    private fun AbstractFragment.openPrivacyPolicy(language: AppLanguage) {
        // The activity is finished first, and the same fragment then builds the intent and hands
        // it over.
        this.requireActivity().finish()
        // The privacy policy is shown, not the terms
        val nextIntent = Intent()
            .putExtra("others_is_terms", false)
            .putExtra("others_privacy_policy_language", language.fullLocaleKey())
        this.showPrivacyPolicy(nextIntent)
    }
}
