/*
 * Dialog button listener that only dismisses the dialog it is attached to, offered as one shared
 * instance.
 */
package com.selrobex.android.ui.fragments

import android.content.DialogInterface

internal class FileOperationChoiceDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }

    companion object {
        val instance = FileOperationChoiceDismissListener()
    }
}
