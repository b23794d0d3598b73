package com.selrobex.android.features.feature_calorie_target

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.checkin.DietGoalDirection
import com.selrobex.android.cores.core_goal_profile.WeightLossPlanner
import com.selrobex.android.cores.core_goal_profile.state.CalorieTargetResultState
import com.selrobex.android.cores.core_goal_profile.state.CurrentWeightState
import com.selrobex.android.cores.core_goal_profile.state.GoalWeightState
import com.selrobex.android.cores.core_goal_profile.state.HeightState
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption
import com.selrobex.date_picker.BirthDateValue

/**
 * Screen state holding up to four Fields snapshots: loaded, opened, edited and draft. The dirty
 * flags compare them with data-class equality, so any field difference counts, and each flag stays
 * false while either side is null.
 */
data class CalorieTargetUiState(
    val isLoading: Boolean = true,
    val direction: DietGoalDirection = DietGoalDirection.MAINTAIN,
    val view: ViewPageState = ViewPageState(),
    val loaded: Fields? = null,
    val opened: Fields? = null,
    val edited: Fields? = null,
    val draft: Fields? = null,
    val isSheetOpen: Boolean = false,
    val weightMeasure: WeightMeasure = WeightMeasure.Kg,
    val heightMeasure: HeightMeasure = HeightMeasure.Cm,
    val isKilojoules: Boolean = false,
    val hasBirthDate: Boolean = false,
    val goalWeight: GoalWeightState = GoalWeightState(),
    val currentWeight: CurrentWeightState = CurrentWeightState(),
    val height: HeightState = HeightState(),
    val result: CalorieTargetResultState = CalorieTargetResultState(),
    val showDiscardDialog: Boolean = false,
    val birthDateDefault: BirthDateValue? = null,
) {
    /** Paces allowed for the edited inputs; all paces when nothing is edited or the planner gives none. */
    val paceOptions: List<WeeklyWeightLossOption>
        get() {
            // Before anything is edited, every pace is offered, so coercePace keeps whatever it is
            // given.
            val e = edited ?: return WeeklyWeightLossOption.entries
            // Recomputed on each read. A null from the planner falls back to all paces, but an
            // empty list is kept, and coercePace then returns its input unchanged.
            return WeightLossPlanner
                .allowedPaces(e.sex, e.ageInYears, e.currentWeightKg, e.heightCm, e.activityLevel)
                ?: WeeklyWeightLossOption.entries
        }

    /** Dirty vs. the last open snapshot. */
    val hasChangesSinceOpen: Boolean get() = opened != null && edited != null && opened != edited

    /** Dirty vs. the last committed baseline. */
    val hasChangesSinceLoad: Boolean get() = loaded != null && edited != null && loaded != edited

    /**
     * Coerces a requested [pace] to a value the currently-allowed
     * [paceOptions] contains: keeps it when allowed, otherwise snaps to the
     * first allowed pace, and returns it unchanged only if nothing is allowed.
     */
    fun coercePace(pace: WeeklyWeightLossOption): WeeklyWeightLossOption =
        pace.takeIf { it in paceOptions } ?: paceOptions.firstOrNull() ?: pace
}
