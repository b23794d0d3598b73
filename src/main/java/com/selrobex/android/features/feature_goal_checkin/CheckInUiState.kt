/*
 * Holds the whole check-in screen state as one immutable value: the path and page list, loading
 * flag, unit, each page's sub-state, premium flag, previous calorie target and diet direction. Its
 * defaults describe a loading screen with no pages, Kg units, LOSS direction and no previous
 * target.
 */
package com.selrobex.android.features.feature_goal_checkin

import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.checkin.DietGoalDirection
import com.selrobex.android.cores.core_goal_profile.state.ActivityLevelState
import com.selrobex.android.cores.core_goal_profile.state.BiggestGoalSegmentationState
import com.selrobex.android.cores.core_goal_profile.state.CalorieTargetResultState
import com.selrobex.android.cores.core_goal_profile.state.ChallengesSegmentationState
import com.selrobex.android.cores.core_goal_profile.state.GoalWeightState
import com.selrobex.android.cores.core_goal_profile.state.OtherHealthGoalSegmentationState

data class CheckInUiState(
    val path: CheckInPath = CheckInPath.NONE,
    val pages: List<CheckInPage> = emptyList(),
    val isLoading: Boolean = true,
    val weightMeasure: WeightMeasure = WeightMeasure.Kg,
    val goalWeight: GoalWeightState = GoalWeightState(),
    val activityLevel: ActivityLevelState = ActivityLevelState(),
    val biggestGoal: BiggestGoalSegmentationState = BiggestGoalSegmentationState(),
    val otherGoals: OtherHealthGoalSegmentationState = OtherHealthGoalSegmentationState(),
    val challenges: ChallengesSegmentationState = ChallengesSegmentationState(),
    val complete: CalorieTargetResultState = CalorieTargetResultState(),
    val isPremium: Boolean = false,
    val previousTarget: Int = 0,
    val direction: DietGoalDirection = DietGoalDirection.LOSS,
) {
    /**
     * True only when a positive previous target exists and the calculated target equals it
     * exactly. For example, 1800 and 1800 give true, while 0 and 0 give false.
     */
    val isPreviousTargetReached: Boolean
        get() = previousTarget > 0 && complete.calculatedTarget == previousTarget
}
