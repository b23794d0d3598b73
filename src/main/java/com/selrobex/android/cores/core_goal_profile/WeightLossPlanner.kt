/*
 * Picks a daily calorie target and a weekly pace for a diet direction. For loss, the intake for
 * the one-pound loss goal serves as the HalfKg figure, and 500 less serves as the OneKg figure.
 * Both figures are then held between a sex-specific minimum and a shared maximum. allowedPaces
 * checks the same two figures to decide which paces can be offered.
 */
package com.selrobex.android.cores.core_goal_profile

import com.selrobex.android.cores.core_common_utils.checkin.DietGoalDirection
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption

object WeightLossPlanner {
  data class Result(
    val calories: Int,
    val pace: WeeklyWeightLossOption,
  )

  fun calculatePlan(
    direction: DietGoalDirection,
    sex: Sex,
    age: Int,
    weightKg: Double,
    heightCm: Double,
    level: RecommendedDailyIntake.RDIActivityLevel,
    pace: WeeklyWeightLossOption,
  ): Result {
    return when (direction) {
      DietGoalDirection.LOSS -> lossResult(sex, age, weightKg, heightCm, level, pace)
      DietGoalDirection.MAINTAIN -> {
        val calories = RecommendedDailyIntake.dailyCalories(
          sex, age, weightKg, heightCm, level, RecommendedDailyIntake.RDIGoal.Steady,
        )
        // Maintain and gain return the requested pace unchanged and apply no clamping.
        Result(calories, pace)
      }

      DietGoalDirection.GAIN -> {
        val requested = RecommendedDailyIntake.dailyCalories(
          sex, age, weightKg, heightCm, level, RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek,
        )
        Result(requested, pace)
      }
    }
  }

  fun allowedPaces(
    sex: Sex,
    age: Int,
    weightKg: Double,
    heightCm: Double,
    level: RecommendedDailyIntake.RDIActivityLevel,
  ): List<WeeklyWeightLossOption> {
    val oneKg = RecommendedDailyIntake.dailyCalories(
      sex, age, weightKg, heightCm, level, RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek,
    )
    val step = 500
    val minCalories = minimumDailyCalories(sex)
    val maxCalories = RecommendedDailyIntake.maxCalories()
    // With an intake of 1,900 and a 1,500 minimum, both paces are allowed; with 1,800, only HalfKg
    // is allowed, since 1,300 falls below the minimum.
    val halfKgAllowed = oneKg in minCalories..maxCalories
    val oneKgAllowed = oneKg - step in minCalories..maxCalories
    return listOfNotNull(
      if (halfKgAllowed) WeeklyWeightLossOption.HalfKg else null,
      if (oneKgAllowed) WeeklyWeightLossOption.OneKg else null,
    )
  }

  private fun lossResult(
    sex: Sex,
    age: Int,
    weightKg: Double,
    heightCm: Double,
    level: RecommendedDailyIntake.RDIActivityLevel,
    desiredPace: WeeklyWeightLossOption,
  ): Result {
    val oneKg = RecommendedDailyIntake.dailyCalories(
      sex, age, weightKg, heightCm, level, RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek,
    )
    val halfKg = oneKg - 500
    val minCalories = minimumDailyCalories(sex)
    val maxCalories = RecommendedDailyIntake.maxCalories()
    return when {
      // If the HalfKg figure is too high, the lower figure is used with OneKg forced when it fits;
      // otherwise the target is capped at the maximum.
      oneKg > maxCalories -> when {
        halfKg <= maxCalories -> Result(halfKg, WeeklyWeightLossOption.OneKg)
        else -> Result(maxCalories, desiredPace)
      }

      // If the OneKg figure is too low, the higher figure is used with HalfKg forced when it meets
      // the minimum; otherwise the target is floored at the minimum.
      halfKg < minCalories -> when {
        oneKg >= minCalories -> Result(oneKg, WeeklyWeightLossOption.HalfKg)
        else -> Result(minCalories, desiredPace)
      }

      else -> when (desiredPace) {
        // Within bounds, the requested pace picks its own figure.
        WeeklyWeightLossOption.OneKg -> Result(halfKg, desiredPace)
        else -> Result(oneKg, desiredPace)
      }
    }
  }

  /**
   * Female gets the female minimum; every other Sex value gets the male minimum.
   */
  private fun minimumDailyCalories(sex: Sex): Int =
    if (sex == Sex.Female) RecommendedDailyIntake.femaleMinimumCalories() else RecommendedDailyIntake.maleMinimumCalories()
}
