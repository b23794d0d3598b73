package com.selrobex.android.features.feature_settings.ui

import android.app.Dialog
import android.os.Bundle
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.R.string as StringIds

/**
 * Asks before logging out: the positive button runs the confirm callback, cancelling does
 * nothing. The callback is not kept across re-creation, so a re-created dialog only closes.
 */
class LogOutWarningDialog : BaseDialogFragment() {

    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirm(onConfirm: () -> Unit) {
        this.onConfirm = onConfirm
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ConfirmationDialogHelper.buildAlertDialog(
            requireContext(),
            title = getString(StringIds.log_out_title),
            message = getString(StringIds.log_out_warning_message),
            positiveButtonText = getString(StringIds.logout),
            positiveButtonClickListener = { _, _ -> onConfirm?.invoke() },
            negativeButtonText = getString(StringIds.cancel),
        )
    }
}
