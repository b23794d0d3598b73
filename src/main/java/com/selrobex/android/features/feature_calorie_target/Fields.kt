/*
 * Holds one snapshot of the calorie target inputs in kilograms and centimetres; data-class
 * equality lets the UI state spot edits by comparing its loaded, opened and edited snapshots.
 */
package com.selrobex.android.features.feature_calorie_target

import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption
import com.selrobex.date_picker.BirthDateValue

/**
 * Every field takes part in equality, so changing any single input, pace included, marks the
 * snapshot as changed.
 */
data class Fields(
    val birthDate: BirthDateValue?,
    val ageInYears: Int,
    val sex: Sex,
    val activityLevel: RecommendedDailyIntake.RDIActivityLevel,
    val currentWeightKg: Double,
    val heightCm: Double,
    val goalWeightKg: Double,
    val pace: WeeklyWeightLossOption,
)
