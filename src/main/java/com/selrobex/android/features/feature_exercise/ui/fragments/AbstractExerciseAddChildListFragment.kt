/*
 * Builds the checkable exercise rows shown on the add-exercise tabs and keeps their state in a
 * host fragment, not in the rows. Each MultiAddItemAdapter row reads its checked flag, minutes and
 * calories from the host's checked-item list through exerciseAddParent every time it needs them.
 * When its box is toggled, the row writes back through addCheckedItem or updateCheckedItem and
 * then calls onCheckedItemChanged so the host can refresh its tabs. Tapping a row opens
 * MultiAddExerciseEditDialog with the row's current values. A row with no calorie value gets an
 * estimate built from the host's total amount, the minutes and the activity type's mets value.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_entity.domain.ActivityType
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.layout as ExerciseLayouts
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.features.feature_exercise.ui.ExerciseCheckedItemHolder
import com.selrobex.android.features.feature_exercise.ui.MultiAddExerciseEditDialog
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.fragments.AbstractListFragment
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch

abstract class AbstractExerciseAddChildListFragment protected constructor(
    info: NavigationTarget
) : AbstractListFragment(info) {
    /**
     * The host calls this after a checked item changes. The default does nothing, and subclasses
     * redraw their list when the change concerns their own rows.
     */
    open fun onCheckedItemSelected(checkedItemType: ExerciseCheckedItemType) {}

    enum class ExerciseCheckedItemType {
        SearchResult, RecentlyExercise, MostExercise, CustomExercise;

        /**
         * Gives each type a fixed number for storing in a Bundle. Because the numbers are written
         * out, they do not depend on the order in which the constants are declared.
         */
        fun getCustomOrdinal(): Int = when (this) {
            SearchResult -> 0
            RecentlyExercise -> 1
            MostExercise -> 2
            CustomExercise -> 3
        }

        companion object {
            /**
             * Reverses getCustomOrdinal. Any number outside 0 to 3, such as 7 or -1, falls back to
             * CustomExercise instead of throwing.
             */
            fun fromCustomOrdinal(value: Int): ExerciseCheckedItemType = when (value) {
                0 -> SearchResult
                1 -> RecentlyExercise
                2 -> MostExercise
                3 -> CustomExercise
                else -> CustomExercise
            }
        }
    }

    /**
     * With no host fragment this is 0.0, which makes every calorie estimate 0.
     */
    private val parentValue: Double
        get() = exerciseAddParent?.getTotalAmount() ?: 0.0

    /**
     * Expects the ExerciseAddFragment to be registered under its class name as the tag; null
     * when the page has no such host.
     */
    protected val exerciseAddParent: ExerciseAddParent?
        get() = activity?.supportFragmentManager?.findFragmentByTag(ExerciseAddFragment::class.java.name)
                as ExerciseAddParent?

    protected fun showMultiAddEditDialog(
        checkedItemType: ExerciseCheckedItemType,
        activityType: ActivityType?,
        totalMinutes: Int,
        caloriesBurned: Double
    ) {
        // The checked item type is stored as its custom ordinal, the number that fromCustomOrdinal
        // maps back to a type. activityType may be null here.
        val bundle = Bundle().apply {
            putInt("others_exercise_multi_add_checked_item_type", checkedItemType.getCustomOrdinal())
            putParcelable("parcelable_exercise_diary_dialog_activity_entry", activityType)
            putInt("others_exercise_multi_add_total_minutes", totalMinutes)
            putDouble("others_exercise_multi_add_calories_burned", caloriesBurned)
        }
        MultiAddExerciseEditDialog().apply { arguments = bundle }
            .let {
                // The dialog is shown only while the fragment has an activity; otherwise the call
                // does nothing.
                activity?.supportFragmentManager?.let { fragmentManager ->
                    it.show(fragmentManager, "ExerciseEditDialog")
                }
            }
    }

    /**
     * One checkable row for a single activity type. The constructor arguments fix the row's
     * identity (type, activity id and name), and everything the row displays is looked up again
     * from the host on each access. calories defaults to UNSET_VALUE, meaning the row brings no
     * energy value of its own.
     */
    inner class MultiAddItemAdapter(
        private val checkedItemType: ExerciseCheckedItemType,
        private val activityType: ActivityType?,
        private val calories: Double = UNSET_VALUE
    ) : ViewFactory {
        /**
         * A null activityType gives id 0, an empty name, 0 default minutes and 0.0 mets, so its
         * estimate is always 0.
         */
        private val activityId: Long = activityType?.id ?: 0L
        private val activityName: String = activityType?.name ?: ""
        private val defaultMinutes: Int = activityType?.defaultMinutes ?: 0
        private val caloriesPerMinute: Double = activityType?.mets ?: 0.0

        /**
         * The estimate multiplies CALORIES_FACTOR, the host's total amount, the minutes and the
         * mets value, then rounds with Utils.roundTo to zero places. For example, 0.0175 × 70 × 30
         * × 8 gives 294.
         */
        private val caloriesBurned: Int
            get() = Utils.roundTo(CALORIES_FACTOR * parentValue * totalMinutes * caloriesPerMinute, 0)
                .toInt()

        /**
         * Returns text that starts with a space, followed by the number and a unit string. When
         * dsManager.isKilojoules reports true, the value is converted to kilojoules and the
         * kilojoule unit is used; otherwise the calorie unit is used.
         */
        private suspend fun getCaloriesBurnedText(context: Context?): String {
            // Falls back to an estimate when no calorie value has been set
            val calorieValue = currentCalories.takeIf { it != UNSET_VALUE } ?: caloriesBurned.toDouble()
            val isKilojoulesEnabled = dsManager.isKilojoules(context ?: requireContext())
            val displayedCalories = if (isKilojoulesEnabled) {
                EnergyMeasure.toKilojoules(calorieValue)
            } else {
                calorieValue
            }
            val formattedCalories = Utils.printAmount(
                context ?: requireContext(),
                displayedCalories,
                0
            )
            val caloriesUnitString = if (isKilojoulesEnabled) context?.getString(ExerciseStrings.kilojoulesUnit)
            else context?.getString(ExerciseStrings.caloriesUnit)
            return " $formattedCalories $caloriesUnitString"
        }

        /**
         * Matches the host's entry by type, activity id and name. It is null when the host has no
         * such entry or when there is no host.
         */
        private val diaryItem: ExerciseCheckedItemHolder?
            get() = exerciseAddParent?.findCheckedItem(checkedItemType, activityId, activityName)

        /**
         * Passed-in calories count only for rows with activity id 0; rows for known types ignore
         * them.
         */
        private val isCustomCalories: Boolean
            get() = activityId == 0L && calories != UNSET_VALUE

        private val displayName: String
            get() = diaryItem?.name ?: activityName

        /**
         * Minutes saved with the host's entry take precedence over the type's default minutes.
         */
        private val totalMinutes: Int
            get() = diaryItem?.position ?: defaultMinutes

        val isChecked: Boolean
            get() = diaryItem?.isChecked ?: false

        /**
         * The order of precedence is the amount stored in the host's entry, then the passed-in
         * calories for id-0 rows, then UNSET_VALUE, which getCaloriesBurnedText replaces with the
         * estimate.
         */
        private val currentCalories: Double
            get() = diaryItem?.amount ?: if (isCustomCalories) calories else UNSET_VALUE

        override fun prepare() {}

        override fun createView(context: Context, position: Int): View {
            val view = View.inflate(context, ExerciseLayouts.multiAddItem, null)
            val nameTextView: TextView = view.findViewById(ExerciseIds.multiAddItemName)
            val minutesTextView: TextView = view.findViewById(ExerciseIds.multiAddItemMinutes)
            val caloriesTextView: TextView = view.findViewById(ExerciseIds.multiAddItemCalories)
            val checkBox: CheckBox = view.findViewById(ExerciseIds.multiAddItemCheckBox)

            nameTextView.text = displayName
            val ctx = activity as Context
            minutesTextView.text = ctx.let {
                ActivityEntry.formatDuration(
                    it,
                    totalMinutes,
                    false
                )
            }
            // The calorie text is filled in from a coroutine because getCaloriesBurnedText is a
            // suspend function. The other views are set right away.
            launch {
                caloriesTextView.text = getCaloriesBurnedText(ctx)
            }
            // The initial state is set before the listener is attached, so restoring it does not
            // add or remove a host entry.
            checkBox.isChecked = isChecked
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                val parent = exerciseAddParent
                // Checking replaces any matching host entry with one that holds the row's current
                // minutes and calories. Unchecking only clears the flag on the existing entry.
                if (isChecked)
                    parent?.addCheckedItem(
                        checkedItemType,
                        activityId,
                        totalMinutes,
                        activityName,
                        currentCalories,
                        activityType
                    )
                else
                    parent?.updateCheckedItem(checkedItemType, activityId, activityName)
                // This runs after both branches, so the host refreshes its tabs and save button
                // for either change.
                parent?.onCheckedItemChanged(checkedItemType)
            }
            // Tapping the row itself, not the box, opens the editor with the minutes and calories
            // the row currently shows.
            view.setOnClickListener {
                showMultiAddEditDialog(
                    checkedItemType,
                    activityType,
                    totalMinutes,
                    currentCalories
                )
            }
            return view
        }

        override fun isEnabled(): Boolean = true
    }

    companion object {
        private const val TAG = "AbstractFoodJournalAddChildListFragment"
        /**
         * The multiplier used in the caloriesBurned estimate.
         */
        private val CALORIES_FACTOR = 0.0175

        // Marks a calorie value that has not been set
        val UNSET_VALUE = Double.MIN_VALUE
    }
}
