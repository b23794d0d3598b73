/*
 * Turns first-name screen events from a LiveData into dialogs and effects on the activity. The
 * subscription is made in init with the fragment as lifecycle owner, so events arrive only while
 * the fragment is at least started. The exit dialog's confirm button calls the fragment's view
 * model instead of acting directly. Result-code and finish events go to the host activity through
 * safe calls, so they do nothing once the fragment is detached. Network failures are shown through
 * the shared error dialog helper.
 */
package com.selrobex.android.ui.first_name.routing

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.ErrorDialogModel
import com.selrobex.android.ui.first_name.routing.FirstNameRouting.FirstNameEvent
import com.selrobex.android.ui.first_name.ui.FirstNameFragment
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.style as ThemeIds

class FirstNameRouter(
    val fragment: FirstNameFragment,
    action: LiveData<FirstNameEvent>,
) {
    init {
        action.observe(
            fragment,
            Observer { action ->
                when (action) {
                    is FirstNameEvent.ShowExitDialog -> openExitDialog()
                    is FirstNameEvent.SetResult -> setResultCode(action.resultCode)
                    is FirstNameEvent.Finish -> fragment.activity?.finish()
                    is FirstNameEvent.ShowError -> showError(action.exception)
                }.exhaustive
            },
        )
    }

    /**
     * The dialog shows a fixed title over the message carried by the exception's error response.
     * Both trailing callbacks are empty, so closing the dialog triggers nothing more from here.
     */
    private fun showError(exception: FSNetworkException) {
        ErrorDialogHelper.showErrorDialog(
            fragment.requireContext(),
            manager = fragment.parentFragmentManager,
            "FirstNameFailedDialog",
            ErrorDialogModel(
                title = fragment.getString(StringResources.errorTitle),
                messageString = exception.newErrorResponse.errorMessage,
            ),
            { },
            { },
        )
    }

    /**
     * This is public, so callers can use it outside the event stream. Android delivers the code to
     * the caller only when the activity finishes, for example after a Finish event.
     */
    fun setResultCode(code: Int) {
        fragment.activity?.setResult(code)
    }

    /**
     * Confirming the discard is left to the view model, which decides what follows. Cancelling
     * only closes the dialog.
     */
    private fun openExitDialog() {
        // requireContext throws if the fragment is not attached, but events reach this router only
        // while its lifecycle is at least started.
        AlertDialog.Builder(fragment.requireContext(), ThemeIds.dialogTheme)
            .setTitle(fragment.getString(StringResources.discardTitle))
            .setMessage(fragment.getString(StringResources.discardMessage))
            .setPositiveButton(
                StringResources.discardConfirm,
                { dialog, _ ->
                    fragment.viewModel.confirmDiscard()
                },
            ).setNegativeButton(
                StringResources.discardCancel,
                { dialog, which -> dialog.dismiss() },
            ).create()
            .show()
    }
}
