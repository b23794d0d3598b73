package com.selrobex.android.features.feature_calorie_target

import androidx.compose.runtime.Stable
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption

/** Display state of the calorie target view. */
@Stable
data class ViewPageState(
    val targetText: String = "",
    val isKilojoules: Boolean = false,
    val lastCalculatedDate: String = "",
    val goalWeightText: String = "",
    val weeksToGoal: Int = 0,
    val showPrediction: Boolean = false,
    val pace: WeeklyWeightLossOption = WeeklyWeightLossOption.HalfKg,
)
