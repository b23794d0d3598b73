/*
 * Stateless button callback, shared by every dialog that uses it, that only dismisses the dialog
 * it was clicked in.
 */
package com.selrobex.android.ui.fragments

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogListener : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
