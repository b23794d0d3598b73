/*
 * View click listener that ignores every click, used as a default.
 */
package com.selrobex.android.dialogs

import android.view.View
import android.view.View.OnClickListener

internal object EmptyClickListener : OnClickListener {
    override fun onClick(v: View?) {
    }
}
