/*
 * Shows a multi-choice weekday list in an AlertDialog. Every label, initial check and button
 * callback comes from the constructor. The fragment only wires these into the builder. The
 * caller's listeners receive each toggle and the final confirm or cancel, so the caller owns the
 * selection state.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.features.feature_exercise.ExerciseDrawableIds
import com.selrobex.android.R.string as ExerciseStrings

/**
 * The two arrays are read by position: the boolean at index i is the initial check for the weekday
 * string at index i, so both should have the same length.
 */
class WeekdaySelectionDialog(
    private val supportedWeekdayStrings: Array<String>,
    private val supportedWeekdayBooleans: BooleanArray,
    private val onMultiChoiceClickListener: DialogInterface.OnMultiChoiceClickListener,
    private val onPositiveButtonClickListener: DialogInterface.OnClickListener,
    private val onNegativeButtonClickListener: DialogInterface.OnClickListener
) : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws unless this dialog is shown under an ExerciseFragment.
        val parent: ExerciseFragment =
            this.findParentFragment() as ExerciseFragment
        // A colon is appended to the title text. The caller's listeners handle both buttons, and
        // the dialog closes after either one runs.
        return AlertDialog.Builder(requireContext(), StyleRes.dialogStyle)
            .setIcon(ExerciseDrawableIds.resId)
            .setTitle(getString(ExerciseStrings.weekdayTitle) + ":")
            .setMultiChoiceItems(supportedWeekdayStrings, supportedWeekdayBooleans, onMultiChoiceClickListener)
            .setPositiveButton(
                getString(
                    ExerciseStrings.positiveLabel
                ),
                onPositiveButtonClickListener
            )
            .setNegativeButton(
                getString(
                    ExerciseStrings.negativeLabel
                ),
                onNegativeButtonClickListener
            )
            .create()
    }
}
