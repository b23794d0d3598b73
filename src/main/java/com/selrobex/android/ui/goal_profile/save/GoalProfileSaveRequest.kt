package com.selrobex.android.ui.goal_profile.save

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex

/**
 * savedGoalWeightKg, startWeightKg and heightCm are always set. changedGoalWeightKg, currentWeightKg,
 * heightMeasure and segmentationAnswers may be null.
 */
data class GoalProfileSaveRequest(
    val changedGoalWeightKg: Double?,
    /** The saved goal weight, in kg. */
    val savedGoalWeightKg: Double,
    /** The current weight, in kg. */
    val currentWeightKg: Double?,
    val startWeightKg: Double,
    val heightCm: Double,
    val ageInYears: Int,
    val sex: Sex,
    val goal: RecommendedDailyIntake.RDIGoal,
    val activityLevel: RecommendedDailyIntake.RDIActivityLevel,
    val finalCalorieTarget: Int,
    val isCalorieTargetEdited: Boolean,
    val energyMeasure: EnergyMeasure,
    val weightMeasure: WeightMeasure,
    val heightMeasure: HeightMeasure?,
    val segmentationAnswers: SegmentationAnswers?
)
