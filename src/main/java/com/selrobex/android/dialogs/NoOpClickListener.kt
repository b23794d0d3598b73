package com.selrobex.android.dialogs

import android.content.DialogInterface
import android.view.View
import android.view.View.OnClickListener

/**
 * Default cancel listener; ignoring clicks means the field never needs a null check. It also
 * serves dialog buttons that should only close the dialog, such as cancel.
 */
internal object NoOpClickListener : OnClickListener, DialogInterface.OnClickListener {
    override fun onClick(v: View?) {
    }

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
    }
}
