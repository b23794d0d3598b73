/*
 * Asks whether to de-authorize Health Connect, with the Health Connect name put into both the
 * title and the body text. The positive button runs confirmCallback. The negative button reports
 * true through resultCallback. Every dismissal reports false through that same callback.
 */
package com.selrobex.android.features.feature_settings.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.R.id as ViewIds

class DeAuthorizeHealthConnectDialog : BaseDialogFragment() {
    companion object {
        private val TAG = "DeAuthorizeGoogleHealthConnectWriteDialog"

        fun getTag() = TAG
    }

    var resultCallback: ((Boolean) -> Unit)? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs whenever the fragment's dialog is dismissed, such as by back press or an outside
        // tap, so false reaches resultCallback on those closes too.
        resultCallback?.invoke(false)
    }

    var confirmCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The parent is null because the AlertDialog places the view in its own container through
        // setView.
        val layoutView = layoutInflater.inflate(LayoutIds.deAuthorizeDialog, null)

        val text = requireContext().getString(StringIds.deAuthorizeDialogText)
        // The resource is used as a format string whose first placeholder receives the Health
        // Connect name, for example a text holding %1$s.
        val body =
            String.format(text, requireContext().getString(StringIds.healthConnectName))
        layoutView.findViewById<TextView>(ViewIds.dialogText).text = body

        val text2 = getString(StringIds.deAuthorizeDialogTitle)
        val title = String.format(text2, getString(StringIds.healthConnectName))

        return AlertDialog.Builder(
            activity as Context,
            StyleRes.alertDialogTheme,
        )
            .setTitle(title)
            .setView(layoutView)
            .setPositiveButton(StringIds.positiveAction) { _, _ -> confirmCallback?.invoke() }
            .setNegativeButton(StringIds.negativeAction) { _, _ -> resultCallback?.invoke(true) }
            .create()
    }
}
