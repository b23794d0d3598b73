/*
 * Shows a themed alert with the given message inside a Compose view and routes the user's choice
 * to the caller's lambdas. Confirming runs onYes, a dismiss request runs onNo, and the dismiss
 * button only closes the dialog. Every path ends in dismiss(), which reaches the onDismiss
 * override and so runs onDismissed.
 */
package com.selrobex.android.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.ThemedContent
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.new_component.alert_dialog.FSAlertDialog

internal class FoodImageCaptureConfirmDialog(
    private val onNo: () -> Unit,
    private val onYes: () -> Unit,
    private val message: String,
    private val onDismissed: () -> Unit
) : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        // The fragment's whole view is this ComposeView, so there is no XML layout to inflate.
        return ComposeView(context).apply {
            setContent {
                ThemedContent {
                    FSAlertDialog(
                        onConfirm = {
                            onYes.invoke()
                            dismiss()
                        },
                        onDismiss = { dismiss() },
                        onDismissRequest = {
                            onNo.invoke()
                            dismiss()
                        },
                        supportText = message,
                        confirmButtonText = getString(StringIds.confirm_text),
                        dismissButtonText = getString(StringIds.dismiss_text)
                    )
                }
            }
        }
    }

    /**
     * Runs after super.onDismiss on each dismissal, so an onYes or onNo call made on the same path
     * always comes before onDismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed.invoke()
    }
}
