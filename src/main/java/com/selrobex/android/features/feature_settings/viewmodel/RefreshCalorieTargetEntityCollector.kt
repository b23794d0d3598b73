/*
 * Reads the display, target and enablement settings from the model's core data store, derives a
 * calorie target from the incoming widget data, and writes the target, its label and the enabled
 * flag to the settings state in one update.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.usecase.account.AccountWidgetUseCase

import kotlinx.coroutines.flow.update

internal class RefreshCalorieTargetEntityCollector(
    private val model: SettingsFragmentViewModel
) {
    suspend operator fun invoke(entity: AccountWidgetUseCase.WidgetDataValues) {
        val isKcal = model.coreDataStore.readDisplaySetting(model.context)
        val target = model.coreDataStore.readIntSetting(model.context)
        // The display flag and the stored target both go into resolveRdi, so the result reflects
        // the settings read just above.
        val rdi = entity.resolveRdi(isKcal, target)
        val calorieTarget = rdi.toString()
        val calorieTargetLabel = model.coreDataStore.readDisplayLabel(model.context).toString(model.context)
        val enabled = model.coreDataStore.readBoolean(model.context)
        model.stateFlow.update {
            it.copy(
                calorieTarget = calorieTarget,
                calorieTargetLabel = calorieTargetLabel,
                isCalorieEnabled = enabled
            )
        }
    }
}
