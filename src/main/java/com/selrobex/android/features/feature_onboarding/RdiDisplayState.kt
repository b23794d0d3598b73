package com.selrobex.android.features.feature_onboarding

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.Weight

/**
 * Defaults: half-kg selection on, targets and weeks zero, goal weight null, energy in calories,
 * all flags off.
 */
data class RdiDisplayState(
    val loseHalfKgSelection: Boolean = true,
    val normalTargetRdi: Int = 0,
    val extremeTargetRdi: Int = 0,
    val normalTargetWeeks: Int = 0,
    val extremeTargetWeeks: Int = 0,
    val currentTargetRdi: Int = 0,
    val currentTargetWeeks: Int = 0,
    val goalWeight: Weight? = null,
    val energyMeasure: EnergyMeasure = EnergyMeasure.Calories,
    val shouldShowWeeklyTargetToggle: Boolean = false,
    val shouldShowMaintenanceScreen: Boolean = false,
    val isFromSignUpDialog: Boolean = false
) {
    /**
     * The number of weeks the current target takes to reach the goal weight, as the goal summary
     * shows it.
     */
    val goalDetail: Int get() = currentTargetWeeks

    /**
     * The goal weight's amount in its own measure; empty while no goal weight is set.
     */
    suspend fun formatGoalWeight(context: Context): String = goalWeight?.getAmountString(context) ?: ""
}
