package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_common_utils.utils.LocaleKeys
import java.util.Calendar

/**
 * Applies the birth date and unit selection from the navigation state, then saves
 * its energy measure through the ds manager.
 */
internal suspend fun OnboardingViewModel.applyBirthDateAndUnits(currentAppLanguage: LocaleKeys) {
    // Read once so onBirthDateChanged and updateUnitIndex both get the same unit index.
    val unitIndex = navigationState.unitIndex
    val langKey = currentAppLanguage
    // Current date and time in the default time zone.
    val cal = Calendar.getInstance()
    onBirthDateChanged(langKey, unitIndex, cal)

    updateUnitIndex(unitIndex)

    dsManager.saveEnergyMeasure(context, navigationState.energyMeasure)
}
