/*
 * Does nothing on click; AlertDialog itself closes the dialog after a button press.
 */
package com.selrobex.android.dialogs

import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener

internal object DismissClickListener : OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
    }
}
