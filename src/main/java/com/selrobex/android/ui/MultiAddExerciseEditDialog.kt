/*
 * Edits one exercise picked from a multi-add list: its duration, plus its name and calories when
 * it is a new entry. The checked item type, entry, minutes and calories come from the fragment
 * arguments on first creation and from saved state afterwards, under the same keys written in
 * onSaveInstanceState. onCreateDialog fills the calorie and name fields and presets the time
 * picker. The Save handler is attached in onShow, so a failed check can return and leave the
 * dialog open. A valid save passes the values to the fragment tagged with ExerciseAddFragment's
 * class name, refreshes it, then dismisses.
 */
package com.selrobex.android.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.selrobex.android.AppSettings
import com.selrobex.android.R
import com.selrobex.android.domain.EnergyUnits
import com.selrobex.android.domain.ExerciseEntry
import com.selrobex.android.util.FormatHelper
import com.selrobex.android.ui.fragments.AbstractExerciseAddChildListFragment.ExerciseCheckedItemType
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.ui.fragments.ExerciseAddFragment
import com.selrobex.android.ui.fragments.ExerciseAddParent

class MultiAddExerciseEditDialog : BaseDialogFragment() {
    /**
     * This default is kept when the fragment has no arguments.
     */
    private var checkedItemType: ExerciseCheckedItemType = ExerciseCheckedItemType.CustomExercise
    private var entry: ExerciseEntry? = null
    private var totalMinutes: Int = 0
    /**
     * Holds kilocalories: the display converts it to kJ when needed, and Save converts kJ input
     * back before storing it.
     */
    private var caloriesBurned: Double = 0.toDouble()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments count only on first creation; after that the saved bundle is the source, and
        // missing arguments leave the defaults.
        if (savedInstanceState == null) {
            if (arguments != null) {
                checkedItemType = ExerciseCheckedItemType.fromInt(arguments!!.getInt("others_exercise_multi_add_checked_item_type"))
                entry = arguments!!.getParcelable("parcelable_exercise_diary_dialog_activity_entry")
                totalMinutes = arguments!!.getInt("others_exercise_multi_add_total_minutes")
                caloriesBurned = arguments!!.getDouble("others_exercise_multi_add_calories_burned")
            }
        } else {
            checkedItemType = ExerciseCheckedItemType.fromInt(savedInstanceState.getInt("others_exercise_multi_add_checked_item_type"))
            entry = savedInstanceState.getParcelable("parcelable_exercise_diary_dialog_activity_entry")
            totalMinutes = savedInstanceState.getInt("others_exercise_multi_add_total_minutes")
            caloriesBurned = savedInstanceState.getDouble("others_exercise_multi_add_calories_burned")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A fragment resumed after its state was saved closes itself without keeping state, and
        // any exception from that is ignored.
        if (isStateSaved) {
            try {
                dismissAllowingStateLoss()
            } catch (exp: Exception) {
                // Eat up the exception.
            }

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate, or the values are lost on restore.
        outState.putInt("others_exercise_multi_add_checked_item_type", checkedItemType.toInt())
        outState.putParcelable("parcelable_exercise_diary_dialog_activity_entry", entry)
        outState.putInt("others_exercise_multi_add_total_minutes", totalMinutes)
        outState.putDouble("others_exercise_multi_add_calories_burned", caloriesBurned)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context: Context = requireContext()
        val dialogView = View.inflate(context, R.layout.exercise_diary_edit_dialog, null)
        val showKj = AppSettings.isKilojouleUnit(context)
        // An id of 0, including when there is no entry, marks a new entry: only then are calories
        // shown and the name and calories checked on Save.
        val exerciseEntryId = if (entry != null) entry!!.getEntryId() else 0L
        var initText = entry?.getName() ?: ""
        val caloriesBlock = dialogView.findViewById<View>(R.id.activity_journal_edit_dialog_calories_block)
        val caloriesTxt = dialogView.findViewById<TextView>(R.id.activity_journal_edit_dialog_calories_burned)
        val burnedShortTxt = dialogView.findViewById<TextView>(R.id.activity_journal_edit_dialog_calories_burned_measure)
        val nameBlock = dialogView.findViewById<View>(R.id.activity_journal_edit_dialog_name_block)
        val inputExerciseName = dialogView.findViewById<TextView>(R.id.activity_journal_edit_dialog_name)
        val timePicker = dialogView.findViewById<TimePicker>(R.id.activity_journal_edit_dialog_duration_time_picker)
        if (exerciseEntryId == 0L) {
            caloriesBlock.setVisibility(View.VISIBLE)
            // The field is prefilled only for a positive value, rounded to no decimals and shown
            // as a whole number in the chosen unit.
            if (caloriesBurned > 0) {
                val displayedCal = if (showKj) EnergyUnits.kcalToKj(caloriesBurned) else caloriesBurned
                caloriesTxt.text = FormatHelper.round(displayedCal, 0).toInt().toString()
            }
            burnedShortTxt.text = getString(if (showKj) R.string.KilojouleShort else R.string.shared_kcal)
        }

        val isCustomExercise = checkedItemType == ExerciseCheckedItemType.CustomExercise
        if (isCustomExercise) {
            // The name field shows only when the entry has no name, and the title then becomes the
            // custom-exercise string instead of the entry name.
            nameBlock.setVisibility(if (TextUtils.isEmpty(initText)) View.VISIBLE else View.GONE)
            inputExerciseName.text = initText
            initText = getString(R.string.add_custom_exercise)
        }
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(initText)
        alertDialogBuilder.setView(dialogView)
        // Null listeners here are replaced in onShow, so pressing Save does not close the dialog
        // by itself.
        alertDialogBuilder.setPositiveButton(getString(R.string.shared_save), null)
        alertDialogBuilder.setNegativeButton(getString(R.string.shared_cancel), null)
        val dialog = alertDialogBuilder.create()
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface) {
                val saveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                saveBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Hours and minutes become total minutes; for example, 1 hour 25 minutes
                        // gives 85.
                        val duration = timePicker.currentHour * 60 + timePicker.currentMinute
                        // The entry's name is kept unless a new custom exercise supplies one from
                        // the input field.
                        var exerciseName: String = entry?.getName() ?: ""
                        if (exerciseEntryId == 0L) {
                            if (isCustomExercise) {
                                exerciseName = inputExerciseName.text.toString()
                                if (TextUtils.isEmpty(exerciseName)) {
                                    Toast.makeText(context, context.getString(R.string.activity_no_description_msg), Toast.LENGTH_LONG).show()
                                    return
                                }
                                // The typed name is also written into the entry object that is
                                // passed on below.
                                entry?.setName(exerciseName)
                            }

                            val strCalories = caloriesTxt.text.toString()
                            if (TextUtils.isEmpty(strCalories)) {
                                Toast.makeText(context, context.getString(R.string.activity_no_calories_msg), Toast.LENGTH_LONG).show()
                                return
                            }

                            // Zero or a negative value ends the handler with no message, and the
                            // dialog stays open.
                            val burned = strCalories.toInt()
                            if (burned <= 0) {
                                return
                            }

                            // Kilojoule input is converted to kcal and rounded to three decimals;
                            // kcal input is stored as is, while existing entries keep the calories
                            // they came with.
                            caloriesBurned = if (showKj) FormatHelper.round(EnergyUnits.kjToKcal(burned).toDouble(), 3) else burned.toDouble()
                        }

                        // The fragment tagged with ExerciseAddFragment's class name must
                        // implement ExerciseAddParent, or the cast below fails.
                        val addDiaryFragment = activity?.supportFragmentManager?.findFragmentByTag(ExerciseAddFragment::class.java.name)

                        (addDiaryFragment as ExerciseAddParent).replaceItem(checkedItemType, exerciseEntryId, duration, exerciseName, caloriesBurned, entry)
                        // The parent is refreshed for this item type after the replacement and
                        // before the dialog closes.
                        addDiaryFragment.refreshAfterCheck(checkedItemType)
                        dialog.dismiss()
                    }
                })

                val cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                cancelBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Cancel only closes the dialog and changes nothing.
                        dialog.dismiss()
                    }
                })
            }
        })
        // 24-hour view lets the hours show directly; for example, 85 minutes presets 1 hour 25
        // minutes.
        timePicker.setIs24HourView(true)
        timePicker.currentHour = totalMinutes / 60
        timePicker.currentMinute = totalMinutes % 60

        return dialog
    }
}
