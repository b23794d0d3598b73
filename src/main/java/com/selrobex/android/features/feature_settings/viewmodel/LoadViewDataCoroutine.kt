/*
 * Loads everything the settings screen shows once widget data arrives. It reads the stored
 * preferences and saves the chosen setting option. It then starts the use case that matches the
 * account's activity source and reads the stored activity source and the streak goal. Last, it
 * combines these values with the given credentials, settings and market into a new view state. The
 * class is itself the suspend function, so these steps run in the order written on the caller's
 * coroutine.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.AppConfig
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.usecase.MarketContracts
import com.selrobex.android.usecase.account.AccountWidgetUseCase.WidgetDataValues
import com.selrobex.android.usecase.account.CredentialsUseCase.Credentials
import com.selrobex.android.usecase.account.settings.AccountSettingsContract.AccountSettings
import com.selrobex.android.usecase.account.settings.AccountSettingsContract.ActivitySource
import com.selrobex.android.usecase.account.settings.ActivitySourceUseCase.ActivitySourceParams

internal class LoadViewDataCoroutine(
    private val model: SettingsFragmentViewModel,
    private val context: Context,
    private val settings: AccountSettings,
    private val credentials: Credentials,
    private val market: MarketContracts.Market
) : suspend (WidgetDataValues) -> Unit {
    override suspend fun invoke(widgetDataValues: WidgetDataValues) {
        val widgetTodayEntry = model.preferences.isWidgetTodayEntryEnabled(context)
        val widgetNextPrev = model.preferences.isWidgetNextPrevEnabled()
        val widgetKeepPrev = model.preferences.isWidgetKeepPrevEnabled()
        val isAmericanUnits = model.preferences.isAmericanUnits(context)
        val rdiValue = model.preferences.getRdiValue(context)
        val successfulDataStartString = model.preferences.getSuccessfulDataStart(context).toString(context)
        val versionFlagEnabled = model.preferences.isVersionFlagEnabled(context)
        val weightMeasure = model.preferences.getWeightMeasure(context)
        val initial = model.preferences.isInitialEnabled(context)
        val primary = model.preferences.isPrimaryEnabled(context)
        // The lookup can return null, which the safe call below allows for; in that case both the
        // language and its displayed name in the state are null.
        val language = AppLanguage.findByFullLocaleKey(model.preferences.getLanguageKey(context))
        val weightMilestoneDisplay = model.preferences.getWeightMilestoneDisplay(context)
        // The enum's ordinal is what gets stored, so reordering the setting option entries changes
        // which option a saved number maps back to.
        model.preferences.setSettingOption(context, settings.settingOption.ordinal)

        // The AppleHealth source goes through the settings use case; every other source passes its
        // custom ordinal to the activity-source use case. Both calls get empty callbacks, so their
        // results are not used here.
        if (settings.activitySource == ActivitySource.AppleHealth) {
            model.settingsTwoEntityUseCase({ }) { }
        } else {
            model.activitySourceUseCase(ActivitySourceParams(settings.activitySource.customOrdinal)) { }
        }

        val activitySourceType = model.preferences.getActivitySource(context)
        val streakGoalOption = model.streakGoalRepository.getStreakGoalOption()
        val value = model.viewState
        // Atomically replace the view state with the freshly loaded values
        do {
            val prevValue = value.value
            // The copy arguments are positional, so their order must match the view state's
            // fields; swapping two of the same type still compiles but fills the wrong fields. If
            // another writer changes the state after prevValue is read, compareAndSet fails and
            // the copy is rebuilt from the newer state. The source flag is false when the stored
            // source equals the registry's None entry.
            val newValue = prevValue.copy(
                AppConfig.instance.isEnabled,
                credentials.isValid,
                credentials,
                settings,
                market,
                widgetDataValues,
                successfulDataStartString,
                weightMeasure,
                weightMilestoneDisplay,
                weightMilestoneDisplay.getLocalizedString(context),
                widgetTodayEntry,
                widgetNextPrev,
                initial,
                primary,
                widgetKeepPrev,
                language,
                language?.getDisplayedLanguageAtCurrentLanguage(context),
                widgetDataValues.resolveRdi(isAmericanUnits, rdiValue).toString(),
                versionFlagEnabled,
                activitySourceType,
                activitySourceType != ActivitySourceRegistry.instance[ActivitySourceEnumMappingKey.None],
                false,
                streakGoalOption
            )
        } while (!value.compareAndSet(prevValue, newValue))
    }
}
