/*
 * Stateless dialog click listener whose onClick does nothing and returns Unit.
 */
package com.selrobex.android.ui.fragments

import android.content.DialogInterface

internal object ExerciseEditDialogNoOpListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = Unit
}
