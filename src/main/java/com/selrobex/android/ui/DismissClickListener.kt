/*
 * Shared, stateless dialog click listener whose onClick ignores its arguments and does nothing.
 */
package com.selrobex.android.ui

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {}
}
