/*
 * Reads the calorie target settings from the view model's data store and lets the snapshot pick
 * the target from the manual flag and the stored value. It then writes the target, the title and
 * the kilojoule flag into the view model's state.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.usecase.account.AccountWidgetUseCase
import kotlinx.coroutines.flow.update

/** Refreshes the calorie target fields of the settings state from the given snapshot. */
suspend fun refreshCalorieTargetSnapshot(
    viewModel: SettingsFragmentViewModel,
    snapshot: AccountWidgetUseCase.WidgetDataSnapshot,
) {
    val dataStore = viewModel.dataStoreManager
    val context = viewModel.appContext
    val isRdiManuallySelected = dataStore.fetchRdiFlag(context)
    val rdiDbValue = dataStore.fetchRdiDbValue(context).toInt()
    val targetCalories = snapshot.resolveRdi(isRdiManuallySelected, rdiDbValue).toString()
    val calorieTargetTitle = dataStore.fetchRdiName(context).toString(context)
    val useKilojoules = dataStore.fetchIsKilojoules(context)

    // All three fields change in one copy, so collectors never see a partial mix of old and new
    // values.
    viewModel.mutableState.update {
        it.copy(
            targetCalories = targetCalories,
            calorieTargetTitle = calorieTargetTitle,
            isKilojoules = useKilojoules,
        )
    }
}
