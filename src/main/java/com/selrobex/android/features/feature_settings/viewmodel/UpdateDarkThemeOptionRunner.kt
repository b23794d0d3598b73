/*
 * Turns a selected index into a dark-theme setting and saves it. It then updates the state's
 * option and localized label, logs analytics, runs the setting's action and posts a dark-theme
 * event.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings

import kotlinx.coroutines.flow.update

internal class UpdateDarkThemeOptionRunner(
    private val which: Int,
    private val model: SettingsFragmentViewModel
) {
    suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        with(scope) {
            // The let block saves and publishes the setting, then yields the same value for the
            // later steps.
            val darkThemeSettings = DarkThemeSettings.fromIndex(which).let {
                model.coreDataStore.saveDarkTheme(model.application, it)
                model.stateFlow.update {
                        oldState ->
                    oldState.copy(
                        darkThemeOption = it,
                        darkThemeLabel = it.getLocalizedString(model.context)
                    )
                }
                it
            }
            darkThemeSettings.logAnalytics(model.application)
            darkThemeSettings.action()
            model.eventChannel.post(model.darkThemeState(darkThemeSettings))
        }
    }
}
