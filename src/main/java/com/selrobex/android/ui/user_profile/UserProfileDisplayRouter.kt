/*
 * Maps profile display events either to ending the host activity with a result code or to showing
 * an unexpected-error dialog. Success and Dismiss differ only in the result code passed to
 * setResult.
 */
package com.selrobex.android.ui.user_profile

import androidx.lifecycle.LiveData
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.user_profile.UserProfileDisplayRouting.UserProfileDisplayEvent

class UserProfileDisplayRouter(
    private val fragment: AbstractFragment,
    private val action: LiveData<UserProfileDisplayEvent>,
) {
    init {
        action.observe(fragment) { event ->
            when (event) {
                is UserProfileDisplayEvent.Dismiss -> finishWithDismiss()
                is UserProfileDisplayEvent.Success -> finishWithSuccess()
                is UserProfileDisplayEvent.Error -> showErrorDialog()
            }
        }
    }

    private fun finishWithSuccess() {
        // The result is set before finish so that it is delivered with the closing activity.
        // requireActivity throws if the fragment is no longer attached.
        fragment.requireActivity().setResult(123)
        fragment.requireActivity().finish()
    }

    private fun finishWithDismiss() {
        fragment.requireActivity().setResult(789)
        fragment.requireActivity().finish()
    }

    private fun showErrorDialog() {
        // The dialog is shown in the child fragment manager under a fixed tag, with the
        // application context rather than the activity.
        ErrorDialogHelper.show(
            fragment.requireContext().applicationContext,
            fragment.childFragmentManager,
            "UserProfileImageErrorDialog",
            ErrorDialogHelper.ErrorDialogType.Unexpected
        )
    }
}
