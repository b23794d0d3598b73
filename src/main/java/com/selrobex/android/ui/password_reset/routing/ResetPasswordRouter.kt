/*
 * Sends each reset password action delivered to the callback registered with vmAction.j(fragment)
 * to a fragment navigation call or a dialog. Expired links and successful resets are passed to the
 * fragment as Intents carrying flag extras, and confirmation actions open a dialog through
 * ConfirmationDialogHelper. The when is made an expression by .exhaustive, so every action subtype
 * needs a branch.
 */
package com.selrobex.android.ui.password_reset.routing

import android.content.Intent
import androidx.lifecycle.b0_2
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R

class ResetPasswordRouter(
    private val fragment: AbstractFragment,
    vmAction: b0_2<ResetPasswordNavigation.Action>
) {
    init {
        vmAction.j(fragment) { action ->
            when (action) {
                is ResetPasswordNavigation.Action.LinkExpired -> {
                    navigateToLinkExpired(action.email)
                }

                is ResetPasswordNavigation.Action.PasswordResetSucceeded -> {
                    navigateToSuccess()
                }

                is ResetPasswordNavigation.Action.ShowConfirmation -> showConfirmationDialog(action.message)
            }.exhaustive
        }
    }

    private fun navigateToLinkExpired(email: String) {
        fragment.showPasswordLinkExpired(
            Intent()
                .putExtra("should_trigger_link_expired_mode", true)
                .putExtra("email", email)
        )
    }

    private fun navigateToSuccess() {
        fragment.showPasswordResetSuccess(
            Intent()
                .putExtra("password_reset_success", true)
        )
    }

    private fun showConfirmationDialog(message: String) {
        // The dialog gets the action's message and a localized positive button label, with an
        // empty title, an empty negative label and callbacks that do nothing; the string tag is
        // passed along with the parent fragment manager.
        ConfirmationDialogHelper.showConfirmationDialog(
            fragment.requireContext(),
            fragment.parentFragmentManager,
            "PasswordResetConfirmationDialog",
            { },
            { },
            title = "",
            message = message,
            positiveButtonText = fragment.requireContext().getString(R.string.password_reset_confirmation_button),
            negativeButtonText = "",
        )
    }
}
