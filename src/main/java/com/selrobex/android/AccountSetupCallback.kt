/*
 * Implements AccountSetupListener by turning each account-setup choice into navigation on the held
 * fragment or result host. The shared intent supplies the registration flag, the request code and
 * the origin that some handlers read. The privacy and terms handlers build fresh intents instead.
 * The clear-data handler only reports back through the host's result receiver after the user
 * confirms.
 */
package com.selrobex.android

import android.content.Intent
import android.os.Bundle
import com.selrobex.android.cores.core_entity.model.ResultActivityHost
import com.selrobex.android.dialogs.AccountSetupListener
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewRegistrationAccountEmailFragment

class AccountSetupCallback(
    private val intent: Intent,
    private val fragment: AbstractFragment,
    private val resultHost: ResultActivityHost,
    private val helper: SocialLoginNavigationHelper
) : AccountSetupListener {

    override fun openEmailRegistration() {
        // A missing flag reads as false, so the classic registration path is the default.
        if (intent.getBooleanExtra(
                NewRegistrationAccountEmailFragment.newRegistrationExtraKey(),
                false
            )
        ) {
            // Both branches pass the same request code, taken from "page_request_code", or 65000
            // when that extra is absent.
            fragment.goToNewRegistrationForResult(
                intent,
                intent.getIntExtra(
                    "page_request_code", 65000
                )
            )
        } else fragment.goToRegistrationForResult(
            intent,
            intent.getIntExtra(
                "page_request_code", 65000
            )
        )
    }

    /**
     * The intent's activity is started before the helper is asked to show guest actions.
     */
    override fun saveGuestAndContinue() {
        resultHost.startActivityForIntent(intent)
        helper.showGuestActions(fragment, resultHost)
    }

    override fun openPrivacyPolicy() {
        // A new Intent is used, so the privacy screen sees only these two extras and nothing from
        // the shared intent.
        fragment.showPrivacyPolicy(
            Intent().putExtra(
                "came_from",
                AppLanguageSelectorComposeFragment.CameFromSource.General
            ).putExtra(
                "others_is_from_privacy_policy",
                true
            )
        )
    }

    override fun showClearDataWarning() {
        val ctx = fragment.requireContext()
        // Only the first lambda, run on the positive button, has an effect; the second ignores its
        // argument and does nothing.
        ConfirmationDialogHelper.showConfirmationDialog(
            ctx,
            fragment.parentFragmentManager,
            "ClearDataWarningDialog",
            { _ ->
                val receiver = resultHost.getResultReceiver()
                // The "came_from" value from the incoming intent is copied into the result bundle,
                // so the receiver learns where the flow started.
                val bn = Bundle()
                bn.putSerializable(
                    "came_from",
                    intent.getSerializableExtra("came_from")
                )
                // The bundle goes out under the result code Int.MIN_VALUE.
                receiver.send(Int.MIN_VALUE, bn)
            },
            { _ -> },
            title = fragment.getString(R.string.clear_data_warning_title),
            message = fragment.getString(R.string.clear_data_warning_text),
            positiveButtonText = fragment.getString(R.string.clear_data_warning_positive),
            negativeButtonText = fragment.getString(R.string.clear_data_warning_negative)
        )
    }

    override fun openTerms() {
        fragment.goToTermsScreen(Intent().putExtra("others_is_terms", true))
    }

    /**
     * This choice is accepted and left without any action.
     */
    override fun onNothing() {
    }
}
