/*
 * Base for the child lists of the exercise add screen. Each row is an ExerciseMultiAddItem whose
 * name, duration, calories and checked state come first from the parent's checked-item record
 * (found by type, id and description) and otherwise from its exercise entry. Checking a row writes
 * to ExerciseAddParent through replaceItem or uncheckItem followed by refreshAfterCheck, and
 * tapping it opens MultiAddExerciseEditDialog with the row's current values. The parent is looked
 * up through the activity's fragment manager on every access, so each use copes with it being
 * absent.
 */
package com.selrobex.android.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.selrobex.android.AppSettings
import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.model.DurationFormatter
import com.selrobex.android.model.ExerciseEntry
import com.selrobex.android.model.UnitConverter
import com.selrobex.android.ui.CheckableExerciseItem
import com.selrobex.android.ui.MultiAddExerciseEditDialog
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.util.Utils

abstract class AbstractExerciseAddChildListFragment protected constructor(info: ScreenInfo) : AbstractListFragment(info) {

    // region interface
    protected fun getExerciseAddParent(): ExerciseAddParent? {
        // This returns null when detached or when no fragment implementing ExerciseAddParent is
        // under that tag.
        return activity?.supportFragmentManager?.findFragmentByTag(ExerciseAddFragment::class.java.name) as? ExerciseAddParent
    }

    /**
     * Hook with an empty default; subclasses override it to react when items of a type are checked
     * or unchecked.
     */
    open fun onItemCheckedChanged(checkedItemType: ExerciseCheckedItemType) {}

    protected fun showExerciseEditDialog(
        exerciseCheckedItemType: ExerciseCheckedItemType,
        exerciseEntry: ExerciseEntry?,
        tempDuration: Int,
        tempCalories: Double,
    ) {
        // The bundle carries the item type as its toCode() integer, the entry as a parcelable, and
        // the row's current minutes and calories, which may still be UNSET_CALORIES.
        val arg = Bundle()
        arg.putInt("others_exercise_multi_add_checked_item_type", exerciseCheckedItemType.toCode())
        arg.putParcelable("parcelable_exercise_diary_dialog_activity_entry", exerciseEntry)
        arg.putInt("others_exercise_multi_add_total_minutes", tempDuration)
        arg.putDouble("others_exercise_multi_add_calories_burned", tempCalories)

        val editDialog = MultiAddExerciseEditDialog()
        editDialog.arguments = arg

        // When the fragment has no activity, no dialog is shown.
        activity?.supportFragmentManager?.let {
            editDialog.show(it, "ExerciseEditDialog")
        }
    }
    // endregion

    // region util
    private fun getWeight(): Double {
        // Without a parent the weight is 0, which makes every estimated calorie value 0.
        return getExerciseAddParent()?.weight ?: 0.0
    }
    // endregion

    inner class ExerciseMultiAddItem(
        private val exerciseCheckedItemType: ExerciseCheckedItemType,
        private val exerciseEntry: ExerciseEntry?,
        private val preCalories: Double = UNSET_CALORIES,
    ) : ListRow {

        /**
         * A row without an entry gets id 0, an empty description, 0 minutes and factor 0.
         */
        val entryId = exerciseEntry?.id ?: 0L
        val description = exerciseEntry?.name ?: ""
        private val entryDuration = exerciseEntry?.durationMinutes ?: 0
        private val factor = exerciseEntry?.factor ?: 0.0

        override fun release() {}

        @SuppressLint("NewApi")
        override fun getView(context: Context, position: Int): View {
            val view: View = View.inflate(context, R.layout.exercise_multi_add_item, null)
            val descriptionText: TextView = view.findViewById(R.id.exercise_multi_add_description)
            val durationText: TextView = view.findViewById(R.id.exercise_multi_add_duration)
            val caloriesText: TextView = view.findViewById(R.id.exercise_multi_add_calories)

            val checkBox: CheckBox = view.findViewById(R.id.exercise_multi_add_item_checked)
            descriptionText.text = getName()
            val itemContext = activity as Context
            durationText.text =
                    DurationFormatter.formatter(itemContext, duration(), hasColon = false)
            caloriesText.text = getCalorieText(itemContext)
            // The checked state is set before the listener is attached, so binding the row does
            // not call replaceItem or uncheckItem.
            checkBox.isChecked = isChecked()
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                val parent = getExerciseAddParent() ?: return@setOnCheckedChangeListener

                if (isChecked) {
                    // The current duration and calories are passed as they stand, so an unchecked
                    // row's edits carry over when it is checked.
                    parent.replaceItem(exerciseCheckedItemType, entryId, duration(), description, calories(), exerciseEntry)
                } else {
                    parent.uncheckItem(exerciseCheckedItemType, entryId, description)
                }

                // Runs after both checking and unchecking, so the parent refreshes the lists of
                // this type either way.
                parent.refreshAfterCheck(exerciseCheckedItemType)
            }

            view.setOnClickListener {
                showExerciseEditDialog(exerciseCheckedItemType, exerciseEntry, duration(), calories())
            }
            return view
        }

        override fun isEnabled(): Boolean {
            return true
        }

        // region logic
        private fun estimateCalories(): Int {
            val weight = getWeight()
            // Example: weight 70, 30 minutes and factor 8 give 0.0175 × 70 × 30 × 8 = 294, rounded
            // to 0 decimals.
            val rate = CALORIE_FACTOR * weight * duration() * factor
            return Utils.roundTo(rate, 0).toInt()
        }

        private fun getCalorieText(context: Context?): String {
            val itemContext = context ?: requireContext()
            val isKilojoulePref = AppSettings.isKilojouleMode(itemContext)
            // A recorded calorie value is shown as is; only the UNSET_CALORIES sentinel falls back
            // to the estimate.
            val rawCalories = calories().let {
                if (it != UNSET_CALORIES) {
                    return@let it
                }
                return@let estimateCalories().toDouble()
            }
            val calories = if (isKilojoulePref) {
                UnitConverter.toKilojoules(rawCalories)
            } else {
                rawCalories
            }
            val caloriesText = Utils.formatDecimal(context ?: requireContext(), calories, 0)
            val unit = if (isKilojoulePref) context?.getString(R.string.KilojouleShort)
            else context?.getString(R.string.shared_kcal)
            // The text starts with a space and ends with the short unit name for kilojoules or
            // kcal.
            return " $caloriesText $unit"
        }

        private fun findCheckable(): CheckableExerciseItem? {
            return getExerciseAddParent()?.findItem(exerciseCheckedItemType, entryId, description)
        }

        private fun hasNoEntry(): Boolean {
            // True only for rows without an entry id that were given calories up front; only those
            // rows use preCalories.
            return entryId == 0L && preCalories != UNSET_CALORIES
        }
        // endregion

        // region data
        fun getName(): String {
            return findCheckable()?.displayName ?: description
        }

        fun calories(): Double {
            // Precedence: calories from the parent's checked record, then preCalories for
            // entry-less rows, otherwise the sentinel, which makes getCalorieText estimate.
            return findCheckable()?.calories ?: if (hasNoEntry()) preCalories else UNSET_CALORIES
        }

        fun duration(): Int {
            return findCheckable()?.duration ?: entryDuration
        }

        fun isChecked(): Boolean {
            return findCheckable()?.checked ?: false
        }
        // endregion
    }

    /**
     * toCode and fromCode turn the type into an integer and back, as used in the edit dialog's
     * arguments.
     */
    enum class ExerciseCheckedItemType {
        SearchResult,
        RecentlyExercise,
        MostExercise,
        CustomExercise;

        fun toCode(): Int {
            return when (this) {
                SearchResult -> 0
                RecentlyExercise -> 1
                MostExercise -> 2
                CustomExercise -> 3
            }
        }

        companion object ExerciseCheckedItemTypeCompanion {
            fun fromCode(code: Int): ExerciseCheckedItemType {
                // Any unknown code becomes CustomExercise.
                return when (code) {
                    0 -> SearchResult
                    1 -> RecentlyExercise
                    2 -> MostExercise
                    else -> CustomExercise
                }
            }
        }
    }

    companion object {
        /**
         * Double.MIN_VALUE is the smallest positive double, not a negative number; it serves as
         * the "not set" marker and is compared exactly.
         */
        private const val UNSET_CALORIES = Double.MIN_VALUE
        private const val CALORIE_FACTOR = 0.0175
    }
}
