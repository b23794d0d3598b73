/*
 * Turns password-reset events into navigation and dialogs for a fragment. Construction subscribes
 * to the event stream with the fragment as lifecycle owner, so events arrive only while the
 * fragment is at least started. Each event is then routed by type to a recovery redirect, a
 * sign-in redirect or a confirmation dialog.
 */
package app.password.reset

import android.content.Intent
import android.view.View
import androidx.lifecycle.LiveData
import app.password.reset.PasswordResetEvents.ViewEvent
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R.string as StringIds

class PasswordResetFragmentHandler(
    private val fragment: AbstractFragment,
    action: LiveData<ViewEvent>
) {

    /**
     * The observer lives as long as the fragment's lifecycle and is removed when it is destroyed;
     * building a second handler adds a second observer.
     */
    init {
        action.observe(fragment) {
            handleEvent(it)
        }
    }

    private fun handleEvent(event: ViewEvent) {
        // used as an expression so that every event type has to be handled
        when (event) {
            is ViewEvent.PasswordResetSuccess -> {
                showPasswordResetSuccess()
            }
            is ViewEvent.GoToPasswordRecovery -> {
                openLinkExpiredMode(event.email)
            }
            is ViewEvent.ShowConfirmationDialog -> {
                showConfirmationDialog(event.message)
            }

        }.noOp()
    }

    private fun openLinkExpiredMode(email: String?) {
        // The expired-link flag and the email travel as Intent extras; a null email is stored as a
        // null extra.
        val intent = Intent().putExtra(
            "should_trigger_link_expired_mode", true
        ).putExtra(
            "email", email
        )
        fragment.goToPasswordRecovery(intent)

    }


    private fun showPasswordResetSuccess() {
        val intent = Intent().putExtra("password_reset_success", true)
        fragment.goToSignin(intent)
    }

    private fun showConfirmationDialog(message: String) {
        ConfirmationDialogHelper.showConfirmationDialog(context = fragment.requireContext(),
            fragmentManager = fragment.parentFragmentManager,
            tag = "PasswordResetConfirmationDialog",
            positiveButtonClickListener = ::onDialogPositiveClick,
            negativeButtonClickListener = ::onDialogNegativeClick,
            title = "",
            positiveButtonText = fragment.requireContext().getString(StringIds.dialogPositiveButton),
            message = message,
            negativeButtonText = "")
    }

    private fun onDialogPositiveClick(view: View) {
    }

    private fun onDialogNegativeClick(view: View) {

    }

}
