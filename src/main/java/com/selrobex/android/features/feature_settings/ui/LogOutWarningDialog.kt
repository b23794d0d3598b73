package com.selrobex.android.features.feature_settings.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.style as StyleRes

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
        return AlertDialog.Builder(activity as Context, StyleRes.alertDialogTheme)
            .setTitle(StringIds.log_out_title)
            .setMessage(StringIds.log_out_warning_message)
            .setPositiveButton(StringIds.logout) { _, _ -> onConfirm?.invoke() }
            .setNegativeButton(StringIds.cancel, null)
            .create()
    }
}
