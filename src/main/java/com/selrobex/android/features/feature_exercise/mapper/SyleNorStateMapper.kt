package com.selrobex.android.features.feature_exercise.mapper

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_entity.domain.ActivityDay
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.R.color as ExerciseColors
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.features.feature_exercise.view_model.SyleNorViewModel
import com.selrobex.android.util.Utils

import repositories.RepositoryFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds the ViewState from the view model's State. Settings are read from the data store on every
 * call.
 */
class SyleNorStateMapper(private val context: Context) {

    fun toViewState(
        state: SyleNorViewModel.State,
    ): SyleNorViewModel.ViewState {
        val dsManager: CoreDataStore = RepositoryFactory().getCoreDataStore(context)
        var isKilojoules = false
        var totalCaloriesString = ""
        var showLastSync = false
        var showSetDefaultsAndSaveSyleNor = false
        val currentDayActivitySource = state.activityDay?.activitySource
        var thirdPartyCalories = 0.0
        var thirdPartyHeadingRowCalories: String? = null

        // Settings-dependent values are filled in on the main dispatcher
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main.immediate) {
            isKilojoules = dsManager.isKilojoules(context)
            totalCaloriesString =
                state.activityDay?.getTotalCaloriesText(context, state.exerciseCalories) ?: "0"
            val activitySource = dsManager.getActivitySource(context)
            showLastSync = activitySource.shouldShowLastSyncText()
            showSetDefaultsAndSaveSyleNor =
                ActivitySource.Selrobex === activitySource &&
                    ActivitySource.Selrobex === currentDayActivitySource
            thirdPartyCalories =
                if (isKilojoules) EnergyMeasure.caloriesToKilojoules(state.thirdPartyCalories)
                else state.thirdPartyCalories
            thirdPartyHeadingRowCalories = Utils.formatEnergy(context, thirdPartyCalories, 0)
        }

        // The unit label follows isKilojoules as it stands once the launched block above has run.
        val energyUnitText =
            context.getString(if (isKilojoules) ExerciseStrings.kilojoulesLabel else ExerciseStrings.caloriesLabel)

        val graphicIsExerciseMixedEntry = state.activityDay?.isMixedEntry ?: false
        val graphicIsExerciseManualEntry = state.activityDay?.isManualEntry ?: false
        val totalCaloriesText =
            SpannableStringBuilder(totalCaloriesString).apply {
                // The span covers the whole text and is zero-length when the string is empty. The
                // mixed-manual colour needs both the mixed and manual flags. Either flag alone
                // gets the normal entry colour.
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            if ((graphicIsExerciseMixedEntry &&
                                    graphicIsExerciseManualEntry)
                            ) {
                                ExerciseColors.mixedManualEntryColor
                            } else {
                                ExerciseColors.entryColor
                            }
                        )
                    ),
                    0,
                    totalCaloriesString.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }

        // A null day source counts as not third-party, which selects the calorie-summary form of
        // the others section below.
        val isThirdPartyData = currentDayActivitySource != null &&
            (currentDayActivitySource.isThirdPartyDataFromServer() ||
                currentDayActivitySource.isThirdPartyDataFromClient())

        var thirdPartyDataSource: IActivitySource? = state.activityDay?.activitySource
        state.totalHealthConnectCalories
        // Later assignments win. Health Connect third-party values override Google Fit data, which
        // overrides the day's steps and exercise calories. The data source stays GoogleFit
        // whenever Google Fit data exists, even if the Health Connect values replace its numbers.
        var steps = state.activityDay?.steps ?: 0
        var calories = state.exerciseCalories
        state.googleFitData?.let {
            steps = it.steps
            calories = it.calories
            thirdPartyDataSource = ActivitySource.GoogleFit
        }
        if (isThirdPartyData && state.thirdPartySource === ActivitySource.GoogleHealthConnect) {
            steps = state.thirdPartySteps
            // toInt truncates, so 152.9 third-party calories become 152.
            calories = state.thirdPartyCalories.toInt()
        }

        val lastSync = state.activityDay?.lastSync ?: ""
        var lastSyncText = ""
        val isLastSyncEmpty: Boolean
        val isLastSyncVisible: Boolean
        // When last sync is not shown, both flags are false, so "not visible" does not imply
        // "empty".
        if (showLastSync) {
            isLastSyncEmpty = TextUtils.isEmpty(lastSync)
            isLastSyncVisible = !isLastSyncEmpty
            if (!isLastSyncEmpty) {
                lastSyncText = Utils.formatLastSync(context, Utils.lastSyncFormat(), lastSync)
            }
        } else {
            lastSyncText = ""
            isLastSyncVisible = false
            isLastSyncEmpty = false
        }

        // A null day has a null accuracy, which is not None. So isAccuracyKnown starts true, but
        // detail stays hidden because the entry count falls back to 0.
        var isAccuracyNone = state.activityDay?.accuracy == ActivityDay.ActivityDayAccuracy.None
        var isAccuracyDetailVisible = (state.activityDay?.entriesCount ?: 0) > 0 && !isAccuracyNone
        var isAccuracyDetailHidden = !isAccuracyDetailVisible
        var isAccuracyKnown = !isAccuracyNone
        val showSetDefaults = showSetDefaultsAndSaveSyleNor
        // Unless both the setting and the day use SelroBex as the source, all four accuracy flags
        // are false, including isAccuracyDetailHidden.
        if (!showSetDefaults) {
            isAccuracyDetailVisible = false
            isAccuracyDetailHidden = false
            isAccuracyNone = false
            isAccuracyKnown = false
        }

        val garminIconId = state.thirdPartySource?.getThirdPartyExerciseIcon()
        val garminValueText = state.thirdPartySource?.toCustomString(context)
        // Always formats thirdPartySteps, whatever the source, so it shows "0" when no third-party
        // steps were set.
        val stepsText = context.getString(ExerciseStrings.stepsFormat).format(state.thirdPartySteps.toString())

        // The mixed-entry marker needs burned calories above 0 and accuracy other than None. A
        // missing total counts as 0 and hides it.
        val showSelrobexMixedEntry = (state.selrobexActivityTotal?.burnedCalories ?: 0) > 0 &&
            state.activityDay?.accuracy != ActivityDay.ActivityDayAccuracy.None
        val showOthersMixedEntry = (state.othersActivityTotal?.burnedCalories ?: 0) > 0 &&
            state.activityDay?.accuracy != ActivityDay.ActivityDayAccuracy.None

        // In both entry lists, the flag passed with each item is true for every entry except the
        // last. For example, 3 entries give true, true, false.
        return SyleNorViewModel.ViewState(
            isContentVisible = !state.isLoading,
            isLoadingVisible = state.isLoading,
            energyUnitText = energyUnitText,
            actionLayoutViewValueText = totalCaloriesText.toString(),
            isLastSyncVisible = isLastSyncVisible,
            isLastSyncEmpty = isLastSyncEmpty,
            lastSyncText = lastSyncText,
            isAccuracyDetailVisible = isAccuracyDetailVisible,
            isAccuracyDetailHidden = isAccuracyDetailHidden,
            isAccuracyNone = isAccuracyNone,
            isAccuracyKnown = isAccuracyKnown,
            showEmptyTextViewIfNoExerciseEntryAdded = showSetDefaults,
            showSetDefaultsAndSaveSyleNor = showSetDefaults,
            exerciseEntryIconResId = garminIconId,
            exerciseEntryValueText = garminValueText,
            thirdPartyHeadingRowCalories = thirdPartyHeadingRowCalories,
            stepsText = stepsText,
            // INFO: Exercise diary ENTRIES
            entriesSection = SyleNorViewModel.ViewState.EntriesSection(
                calorieSummary = SyleNorViewModel.ViewState.CalorieSummary(
                    consumedCal = state.selrobexActivityTotal?.consumedCalories ?: 0,
                    burnedCal = state.selrobexActivityTotal?.burnedCalories ?: 0,
                    isSelroBexSource = true,
                    showDisplayMixedEntry = showSelrobexMixedEntry,
                    isSummaryUpdated = state.isSummaryUpdated,
                    isThirdPartyIntegrationEnabled = state.isThirdPartyIntegrationEnabled
                ),
                entries = state.selrobexActivityTotal?.entries?.let { entries ->
                    entries.mapIndexed { i, entry ->
                        SyleNorViewModel.ViewState.EntryItem(entry, i < entries.size - 1)
                    }
                },
                actions = SyleNorViewModel.ViewState.Actions(
                    addEntryEnabled = true,
                    isSummaryUpdated = state.isSummaryUpdated,
                    isThirdPartyIntegrationEnabled = state.isThirdPartyIntegrationEnabled,
                )
            ),
            // INFO: Others ENTRIES
            othersSection =
            if (isThirdPartyData) {
                // Third-party days show only step and calorie totals, with no entry list or
                // actions.
                SyleNorViewModel.ViewState.ExerciseSection(
                    thirdPartyDetails = SyleNorViewModel.ViewState.ThirdPartyDetails(
                        totalSteps = steps, totalCalories = calories, thirdPartyDataSource = thirdPartyDataSource
                    ),
                )
            } else {
                // Unlike the SelroBex section, this one disables adding entries.
                SyleNorViewModel.ViewState.ExerciseSection(
                    calorieSummary = SyleNorViewModel.ViewState.CalorieSummary(
                        consumedCal = state.othersActivityTotal?.consumedCalories ?: 0,
                        burnedCal = state.othersActivityTotal?.burnedCalories ?: 0,
                        isSelroBexSource = false,
                        showDisplayMixedEntry = showOthersMixedEntry,
                        isSummaryUpdated = state.isSummaryUpdated,
                        isThirdPartyIntegrationEnabled = state.isThirdPartyIntegrationEnabled
                    ),
                    garminEntries = state.othersActivityTotal?.entries?.let { entries ->
                        entries.mapIndexed { index, entry ->
                            SyleNorViewModel.ViewState.EntryItem(entry, index < entries.size - 1)
                        }
                    },
                    actions = SyleNorViewModel.ViewState.Actions(
                        addEntryEnabled = false,
                        isSummaryUpdated = state.isSummaryUpdated,
                        isThirdPartyIntegrationEnabled = state.isThirdPartyIntegrationEnabled
                    )
                )
            },
            date = state.date
        )
    }
}
