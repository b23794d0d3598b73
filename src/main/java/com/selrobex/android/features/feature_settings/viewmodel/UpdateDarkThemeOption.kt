/*
 * Turns a selected index into a dark theme setting and saves it. It then updates the state's mode
 * and localized title, and finally logs, applies and tracks the setting.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Stores and applies the dark theme option at the given index. */
suspend fun CoroutineScope.updateDarkThemeOption(
    viewModel: SettingsFragmentViewModel,
    which: Int,
) {
    val mode = DarkThemeSettings.fromIndex(which)
    viewModel.dataStoreManager.saveDarkThemeSettings(viewModel.getApplication(), mode)
    viewModel.mutableState.update {
        it.copy(
            themeDarkMode = mode,
            themeTitle = mode.getLocalizedString(viewModel.appContext),
        )
    }
    mode.logAnalytics(viewModel.getApplication())
    // The action runs after the state update, so the state already holds the new mode and title.
    mode.action()
    viewModel.iterableHelper.trackLearnMoreCustomMealView(viewModel.getThemeNameFor(mode))
}
