/*
 * Turns a widget data snapshot into one settings-screen state update. An instance is built with
 * the view model, a context and the account settings, credentials and market details that were
 * already loaded, and is then invoked as a suspend function. Each call reads display and unit
 * preferences from the view model's data store, saves the activity source, and then either
 * migrates it or pushes it to the updater. It then resolves the source mapping and loads the
 * streak goal. The call finishes by writing everything into the view model's mutable state with
 * loading cleared.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.usecase.MarketUseCase
import com.selrobex.android.usecase.account.AccountWidgetUseCase
import com.selrobex.android.usecase.account.GetCredentialsUseCase
import com.selrobex.android.usecase.account.settings.AccountSettingsContract
import com.selrobex.android.usecase.account.settings.ActivitySourceUseCase
import com.selrobex.android.usecase.account.settings.SettingsMigrationUseCase
import kotlinx.coroutines.flow.update

/**
 * Constructor values are fixed per instance, so every invocation reuses the same account settings,
 * credentials and market, and only the snapshot varies.
 */
internal class LoadViewDataSuspendLambda(
    private val model: SettingsFragmentViewModel,
    private val context: Context,
    private val accountSettings: AccountSettingsContract.AccountSettings,
    private val credentials: GetCredentialsUseCase.CredentialsState,
    private val market: MarketUseCase.MarketDetails,
) : suspend (AccountWidgetUseCase.WidgetDataSnapshot) -> Unit {

    override suspend operator fun invoke(snapshot: AccountWidgetUseCase.WidgetDataSnapshot) {
            val dm = model.dataStoreManager
            val isStreakOn = dm.isStreakDisplayOn(context)
            val isExerciseOn = dm.isExerciseOn()
            val isGoogleFitEnabled = dm.isGoogleFitEnabled()
            val isGoogleHealthConnectEnabled = dm.isGoogleHealthConnectEnabled(context)
            val activityLevel = dm.getActivityLevel(context)
            // The label string, not the raw level from the line above, is what the state exposes
            // as activityLevel; the raw level is used only for the RDI below.
            val statusLabel = dm.getStatusLabel(context).toString(context)
            val isKilojoules = dm.isKilojoules(context)
            val weightMeasure = dm.getWeightMeasure(context)
            val isBadgeNotificationOn = dm.isBadgeNotificationOn(context)
            val isDarkThemeEnabled =
                dm.isDarkThemeEnabled(context)
            val languageKey = dm.getLanguageKey(context)
            // The lookup can yield null, which is why the displayed language name further down is
            // read with a safe call and is then null too.
            val appLanguage =
                AppLanguage.Companion.findByFullLocaleKey(
                    languageKey,
                )
            val themeAction = dm.getThemeAction(context)
            // Persists the enum's declaration ordinal, while the updater in the else branch
            // receives customOrdinal instead.
            dm.saveActivitySource(context, accountSettings.activitySource.ordinal)
            // An AppleHealth source goes through migration, and its callback reloads the activity
            // sources using the source taken from the migrated settings.
            if (accountSettings.activitySource == AccountSettingsContract.ActivitySource.AppleHealth) {
                model.resetActivitySource.migrate(
                    SettingsFragmentViewModelCallbackC(),
                    migrationBase =
                        ({
                            model.reloadActivitySources(it.settings.activitySource)
                        }),
                )
            } else {
                // The completion block is empty, so nothing here waits on or reacts to the result
                // of this update.
                model.activitySourceUpdater.updateActivitySource(
                    ActivitySourceUseCase.ActivitySourceParams(
                        activitySource = accountSettings.activitySource.customOrdinal,
                    ),
                ) {
                }
            }
            // Resolved only after the source has been saved and the migrate or update call has
            // returned.
            val activitySourceMapping = dm.resolveActivitySource(context)
            val streakGoal =
                model.streakGoalStore.loadStreakGoal()
            // update applies the copy to the current value, so fields not listed here keep their
            // previous values. showActivitySource is false only when the mapping equals the
            // registry's None entry.
            model.mutableState.update { currentState ->
                currentState.copy(
                    isPremium = PremiumStatusManager.getInstance().isPremium,
                    isGuest = credentials.isLoggedOut,
                    credentialsState = credentials,
                    accountSettings = accountSettings,
                    market = market,
                    widgetDataSnapshot = snapshot,
                    activityLevel = statusLabel,
                    weightMeasure = weightMeasure,
                    themeAction = themeAction,
                    themeText = themeAction.getLocalizedString(context),
                    streakDisplayOn = isStreakOn,
                    exerciseOn = isExerciseOn,
                    badgeNotificationOn = isBadgeNotificationOn,
                    isDarkThemeEnabled = isDarkThemeEnabled,
                    isGoogleFitEnabled = isGoogleFitEnabled,
                    appLanguage = appLanguage,
                    appLanguageName = appLanguage?.getDisplayedLanguageAtCurrentLanguage(context),
                    rdi =
                        snapshot.resolveRdi(
                            isGoogleHealthConnectOn = isGoogleHealthConnectEnabled,
                            activityLevel = activityLevel,
                        ).toString(),
                    isKilojoules = isKilojoules,
                    activitySourceMapping = activitySourceMapping,
                    showActivitySource = activitySourceMapping != ActivitySourceRegistry.getInstance().get(ActivitySourceEnumMappingKey.None),
                    isLoading = false,
                    streakGoal = streakGoal,
                )
            }
    }

    companion object {
        /**
         * Ignores its argument and returns Unit.
         */
        private fun onMigrationBase(migrationBase: SettingsMigrationUseCase.SettingsMigrationBase) =
            Unit
    }
}
