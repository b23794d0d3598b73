package com.selrobex.android.dialogs

import android.view.View
import android.view.View.OnClickListener

/**
 * Default cancel listener; ignoring clicks means the field never needs a null check.
 */
internal object NoOpClickListener : OnClickListener {
    override fun onClick(v: View?) {
    }
}
