/*
 * Forwards any press of its dialog button to the fragment's onCaloriesRefreshRequested; with a
 * null fragment it does nothing.
 */
package com.selrobex.android.ui.fragments

import android.content.DialogInterface

internal class DefaultsDialogConfirmListener(private val fragment: ExerciseFragment?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment?.onCaloriesRefreshRequested()
    }
}
