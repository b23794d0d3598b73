/*
 * Maps diet directions and paces to intake goals and back, and estimates how many weeks a loss
 * takes; a loss goal mapped to a pace and back gives the same goal.
 */
package com.selrobex.android.cores.core_goal_profile

import com.selrobex.android.cores.core_common_utils.checkin.DietGoalDirection
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption
import kotlin.math.ceil

object GoalPaceMapper {
  fun paceFromGoal(goal: RecommendedDailyIntake.RDIGoal): WeeklyWeightLossOption =
    when (goal) {
      // Every other goal, steady and gain included, maps to HalfKg.
      RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek -> WeeklyWeightLossOption.OneKg
      else -> WeeklyWeightLossOption.HalfKg
    }

  fun goalFor(direction: DietGoalDirection, pace: WeeklyWeightLossOption): RecommendedDailyIntake.RDIGoal =
    when (direction) {
      DietGoalDirection.LOSS -> when (pace) {
        WeeklyWeightLossOption.OneKg -> RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek
        else -> RecommendedDailyIntake.RDIGoal.LoseHalfPoundAWeek
      }

      DietGoalDirection.MAINTAIN -> RecommendedDailyIntake.RDIGoal.Steady
      DietGoalDirection.GAIN -> RecommendedDailyIntake.RDIGoal.GainHalfPoundAWeek
    }

  fun weeksToGoal(
    currentWeightKg: Double,
    targetWeightKg: Double,
    pace: WeeklyWeightLossOption,
  ): Int {
    // Returns 0 when the target is unset (zero or less) or is not below the current weight.
    if (targetWeightKg <= 0.0 || currentWeightKg <= targetWeightKg) return 0
    val weeks = (currentWeightKg - targetWeightKg) / pace.kgValue
    // Partial weeks round up: a 5 kg gap at a kgValue of 0.4 gives 12.5, returned as 13.
    return ceil(weeks).toInt()
  }
}
