package com.selrobex.android.features.feature_onboarding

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
)
