/*
 * Holds the app-language picker's state, fills it when the view model is created, and turns taps
 * into selection changes and a final save. prepareData fills three parts of State in a fixed
 * order: the language list sorted by name in the current language, then the stored selection, then
 * the market default. The last two search the list the first step builds. Each change replaces the
 * value in stateLiveData, and a ViewStateMapper maps it into the StateFlow that Compose reads.
 * Saving either hands the selection to the LanguageRepository or runs SaveAppLanguage, depending
 * on where the screen was opened from.
 */
package com.selrobex.android.ui.app_language.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import app.language.events.LanguageRepository
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.ui.app_language.model.AppLanguageContract
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.app_language.ui.AppRegionLanguagePairing
import com.selrobex.android.ui.app_language.ui.ViewStateMapper
import com.selrobex.android.ui.app_language.usecase.SaveAppLanguage
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * appCtx is cast to Application, so passing any other Context type throws ClassCastException at
 * construction.
 */
class AppLanguageSelectorFragmentViewModel(
    appCtx: Context,
    private val composeRouting: LanguageRepository,
    private val saveAppLanguage: SaveAppLanguage,
    private val stateHandle: SavedStateHandle,
) : AbstractViewModel(appCtx as Application) {

    /**
     * The raw screen model: the list starts empty and both languages start null until prepareData
     * fills them. Changes are made with copy, so each update gives observers a new object.
     */
    data class State(
        val availableAppLanguages: List<AppLanguage> = ArrayList(),
        val selectedAppLanguage: AppLanguage? = null,
        val currentDefaultAppLanguage: AppLanguage? = null,
    )

    /**
     * UI-ready texts and flags, built only by viewStateMapper; the defaults are shown until the
     * first mapped state is pushed.
     */
    class ViewState(
        val titleSelectedLanguageText: String = "",
        val matchTitleText: String = "",
        val othersTitleText: String = "",
        val showMatchSection: Boolean = false,
        val showOthersSection: Boolean = false,
        val appLanguageContractList: List<AppLanguageContract> = ArrayList(),
        val enabled: Boolean = true,
        val displayedLanguageAtItsOriginalLanguage: String = "",
        val displayedLanguageAtCurrentLanguage: String = "",
    )

    private val stateLiveData = MutableLiveData(State())
    /**
     * Reads the "others_is_from_privacy_policy" flag once at construction, treating a missing key
     * as false; prepareData reads the same key again.
     */
    private val viewStateMapper = ViewStateMapper(
        getApplication<Application>(),
        stateHandle.get<Boolean>("others_is_from_privacy_policy") ?: false,
    )
    private val viewState: LiveData<ViewState> =
        stateLiveData.transformLiveData { viewStateMapper.mapToViewState(it) }

    // Routing events emitted by composeRouting
    val routingEvents = composeRouting.events

    // View state exposed to Compose, updated whenever the mapped state is pushed
    private val mutableViewState: MutableStateFlow<ViewState> =
        MutableStateFlow(viewState.value ?: ViewState())

    val viewStateFlow: StateFlow<ViewState> = mutableViewState.asStateFlow()

    private fun normalizeLocale(locale: String?): String? {
        // Maps the "no" locale code to "nb"
        return if (locale == "no") "nb" else locale
    }

    private suspend fun persistLanguage(language: AppLanguage) {
        composeRouting.saveLanguage(language)
    }

    val currentState: State?
        get() = stateLiveData.value

    private suspend fun initAvailableLanguages(
        context: Context,
        isFromPrivacyPolicy: Boolean
    ) {
        // LiveData.value may only be set on the main thread, so each state write switches to
        // Main.immediate.
        withContext(Dispatchers.Main.immediate) {
            stateLiveData.value = stateLiveData.requireValue().copy(
                availableAppLanguages = if (isFromPrivacyPolicy) {
                    AppLanguage.allAvailableAppLanguages.toList()
                } else {
                    AppLanguage.getAvailableAppLanguages().toList()
                }
                    .sortedWith(CurrentLanguageNameComparator(context))
                    .toMutableList()
            )
        }
    }

    private suspend fun initDefaultAppLanguage(
        appLangPairs: List<AppRegionLanguagePairing>,
        currentMarketCode: String,
    ) {
        withContext(Dispatchers.Main.immediate) {
            stateLiveData.value = stateLiveData.requireValue().copy(
                currentDefaultAppLanguage = currentState
                    ?.availableAppLanguages
                    ?.find {
                        // This lookup runs again for each candidate: it takes the first pairing
                        // whose country code equals the market code. For example, market "NO" with
                        // language "no" becomes "nb" and matches a language whose key is "NB" or
                        // "nb". With no matching pairing the code is null, nothing matches, and
                        // the default stays null.
                        val code = normalizeLocale(appLangPairs.find { p -> p.getCountryCode() == currentMarketCode }?.getLanguageCode())
                        it.fullLocaleKey().equals(code, ignoreCase = true)
                    }
            )
        }
    }

    private suspend fun initSelectedAppLanguage(context: Context) {
        withContext(Dispatchers.Main.immediate) {
            val selectedLanguageCode =
                WidgetComponentProvider().getUtilityHelper(context).getCustomAppLanguage(context)
            // Unlike the default lookup, this match on the stored key is exact and case-sensitive.
            val selectedAppLanguage = findLanguageBasedOnLocaleKey(selectedLanguageCode)
            applySelectedLanguage(selectedAppLanguage = selectedAppLanguage)
        }
    }

    /**
     * Writes the value directly, so callers must already be on the main thread; viewModelScope
     * runs on Main.immediate.
     */
    private fun applySelectedLanguage(selectedAppLanguage: AppLanguage?) {
        stateLiveData.value = stateLiveData.requireValue().copy(
            selectedAppLanguage = selectedAppLanguage,
        )
    }

    private suspend fun findLanguageBasedOnLocaleKey(localeKey: String): AppLanguage? {
        // Searches off the main thread and returns null when the list is empty or no key matches.
        return withContext(Dispatchers.Default) {
            currentState?.availableAppLanguages?.find {
                it.fullLocaleKey() == localeKey
            }
        }
    }

    fun onRecommendedLanguageClicked() {
        viewModelScope.launch {
            // Looks up the default by its key, so the first language in the list with that key
            // becomes the selection.
            val selectedAppLanguage = findLanguageBasedOnLocaleKey(
                currentState?.currentDefaultAppLanguage?.fullLocaleKey() ?: ""
            )
            applySelectedLanguage(selectedAppLanguage = selectedAppLanguage)
            // Compose reads the StateFlow, not the LiveData, so each change has to be pushed by
            // hand.
            currentState?.also { mutableViewState.value = viewStateMapper.mapToViewState(it) }
        }
    }

    fun onRowItemClicked(appLanguage: AppLanguage) {
        viewModelScope.launch {
            // Uses identity, so only the exact instance held in the list counts; an equal copy
            // does nothing.
            currentState?.availableAppLanguages?.firstOrNull { it === appLanguage }?.let {
                if (it.isFakeLanguage) {
                    // A fake language goes to the repository instead, and the current selection is
                    // left unchanged.
                    composeRouting.setLanguage(it)
                } else {
                    applySelectedLanguage(selectedAppLanguage = it)
                }
            }
            // This push runs even when the tapped item was not found.
            currentState?.also { mutableViewState.value = viewStateMapper.mapToViewState(it) }
        }
    }

    fun onSave(cameFromSource: AppLanguageSelectorComposeFragment.CameFromSource) {
        when (cameFromSource) {
            AppLanguageSelectorComposeFragment.CameFromSource.OnboardingWizardFirst,
            AppLanguageSelectorComposeFragment.CameFromSource.OnboardingDataOptInBottomSheet,
            AppLanguageSelectorComposeFragment.CameFromSource.CommunicationAndPrivacy,
            AppLanguageSelectorComposeFragment.CameFromSource.CommunicationPreferences,
            AppLanguageSelectorComposeFragment.CameFromSource.DataConsent,
            AppLanguageSelectorComposeFragment.CameFromSource.CreateAccount,
            AppLanguageSelectorComposeFragment.CameFromSource.ResetPassword,
            AppLanguageSelectorComposeFragment.CameFromSource.General,
            AppLanguageSelectorComposeFragment.CameFromSource.PremiumIntercept,
            AppLanguageSelectorComposeFragment.CameFromSource.AppsAndDevices -> {
                // When nothing is selected, neither branch does anything.
                currentState?.selectedAppLanguage?.let {
                    // The save is launched and onSave returns without waiting for it.
                    viewModelScope.launch { persistLanguage(it) }
                }
            }
            else -> {
                currentState?.selectedAppLanguage?.let {
                    viewModelScope.launch {
                        saveAppLanguage.execute(
                            params = SaveAppLanguage.Params(appLanguage = it),
                            onStart = { },
                        ) {
                            // In the callback passed to execute, the broadcast is sent first, then
                            // the widget loading flag is cleared, then the repository is asked for
                            // the language.
                            BroadcastSupport.sendLanguageChangedBroadcast(getApplication<Application>().applicationContext)
                            WidgetComponentProvider().getWidgetUpdater(getApplication<Application>()).onLoadingChanged(false)
                            composeRouting.getLanguage()
                        }
                    }
                }
            }
        }
    }

    private fun MutableLiveData<State>.requireValue(): State {
        // Throws IllegalStateException if the LiveData value is null.
        return checkNotNull(value)
    }

    override suspend fun prepareData(context: Context) {
        val isFromPrivacyPolicy = stateHandle.get<Boolean>("others_is_from_privacy_policy") ?: false
        initAvailableLanguages(context, isFromPrivacyPolicy)
        // Must run after the list is built, because the stored key is looked up in it.
        initSelectedAppLanguage(context)
        val pairs = FileIOSupport.readAppLanguageRegions(context)
        val currentMarketCode =
            WidgetComponentProvider()
                    .getUtilityHelper(context)
                    .getMarketCode(context)
        // Also depends on the list, and reads the region pairings from file before it runs.
        initDefaultAppLanguage(pairs, currentMarketCode = currentMarketCode)
    }

    init {
        viewModelScope.launch {
            dataResult.value = loadData(getApplication<Application>())
            // Push the mapped state to the Compose flow once the data is loaded
            currentState?.let {
                // Pushes the loaded state once loadData returns; before that the flow holds its
                // initial ViewState.
                mutableViewState.value = viewStateMapper.mapToViewState(it)
            }
        }
    }

    // Comparator for the current application language names
    private class CurrentLanguageNameComparator(private val context: Context) :
        Comparator<AppLanguage> {
        /**
         * Orders languages by the natural order of their names in the current language;
         * compareValues puts null before any value.
         */
        override fun compare(o1: AppLanguage, o2: AppLanguage) = compareValues(
            o1.getDisplayedLanguageAtCurrentLanguage(context),
            o2.getDisplayedLanguageAtCurrentLanguage(context)
        )
    }

}
