/*
 * On any button press, calls setDayFlagsFor(0) on the fragment, if one is set.
 */
package com.selrobex.android.ui.fragments

import android.content.DialogInterface

internal class DefaultsDialogResetListener(private val fragment: ExerciseFragment?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment?.setDayFlagsFor(0)
    }
}
