/*
 * Shows a dialog asking the user to authorize writing to Health Connect. It is built from an
 * inflated layout, and both its message and title are formatted with the app-name string. Callers
 * register callbacks through the two setters before the dialog is shown. The negative button runs
 * onConfirm, the positive button reports true through onResult, and any dismissal reports false
 * through onResult. Both callbacks are nullable, so an unset one turns its event into a no-op.
 */
package com.selrobex.android.features.feature_settings.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.R

class AuthorizeGoogleHealthConnectWriteDialog : BaseDialogFragment() {

    private var onConfirm: (() -> Unit)? = null
    private var onResult: ((Boolean) -> Unit)? = null

    fun setOnResult(value: ((Boolean) -> Unit)?) {
        onResult = value
    }

    fun setOnConfirm(value: (() -> Unit)?) {
        onConfirm = value
    }

    private fun onNegativeClick(di: DialogInterface, i: Int) {
        onConfirm?.invoke()
    }

    private fun onPositiveClick(di: DialogInterface, i: Int) {
        onResult?.invoke(true)
    }

    /**
     * Runs for every dismissal of the dialog, including cancellation by back press or an outside
     * touch, after the base class has handled it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onResult?.invoke(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogContent = layoutInflater.inflate(R.layout.authorizeHealthConnectWriteDialog, null)
        // The localized template gets the app name as its format argument, so the placeholder in
        // the message is filled with that name before it is put into the TextView.
        val dialogMessage = StringBuilder(
            String.format(
                getString(R.string.authorizeWriteMessage),
                getString(R.string.healthConnectAppName)
            )
        )
        dialogContent.findViewById<TextView>(R.id.dialogMessage)
            .text = dialogMessage

        return AlertDialog.Builder(
            activity as Context,
            R.style.dialogTheme
        )
            .setTitle(getString(R.string.authorizeWriteTitle, getString(R.string.healthConnectAppName)))
            .setView(dialogContent)
            .setNegativeButton(
                getString(R.string.negativeButtonText)
            ) { di, i ->
                onNegativeClick(
                    di,
                    i
                )
            }
            .setPositiveButton(R.string.positiveButtonText) { di, i ->
                onPositiveClick(
                    di,
                    i
                )
            }
            .create()
    }

    companion object {
        private const val TAG = "AuthorizeGoogleHealthConnectWriteDialog"

        fun getTag(): String = TAG
    }
}
