/*
 * Passes the index and new checked state of each multi-choice toggle to toggleDayFlagFor on the
 * fragment, if one is set.
 */
package com.selrobex.android.ui.fragments

import android.content.DialogInterface

internal class DefaultsDialogMultiChoiceListener(private val fragment: ExerciseFragment?) : DialogInterface.OnMultiChoiceClickListener {

    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        fragment?.toggleDayFlagFor(which, isChecked)
    }
}
