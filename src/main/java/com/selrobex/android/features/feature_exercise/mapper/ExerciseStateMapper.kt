/*
 * Turns the exercise view model's State into the ViewState the exercise diary screen draws. It
 * first reads the energy unit and activity source settings. It then picks the steps and calories
 * shown for third-party days, the last sync text, and the flags for the set-default and save
 * buttons. Those buttons appear only when both the setting and the day use SelroBex as the source.
 * Entry lists come from the active and non-active helpers through the private row builders.
 */
package com.selrobex.android.features.feature_exercise.mapper

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.ActiveExerciseHelper
import com.selrobex.android.cores.core_entity.domain.ActivityDay
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.R.color as ExerciseColors
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModel
import com.selrobex.android.util.Utils

import app.factories.WidgetComponentProvider

import kotlinx.coroutines.runBlocking

class ExerciseStateMapper(private val context: Context) {

    fun toViewState(
        state: ExerciseViewModel.State,
    ): ExerciseViewModel.ViewState {
        // The data store is fetched anew on every mapping.
        val dsManager: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)
        var isKilojoules = false
        var totalCaloriesString = ""
        var showLastSync = false
        var showSetDefaultsAndSaveExercise = false
        // This is null when there is no current day, which makes every third-party check below
        // false.
        val currentDayActivitySource = state.currentDay?.activitySource
        var thirdPartyCalories = 0.0
        var thirdPartyHeadingRowCalories: String? = null

        // Blocks until the settings-dependent values have been read, so the state below is built from them
        runBlocking {
            isKilojoules = dsManager.isKilojoules(context)
            totalCaloriesString =
                state.currentDay?.getEnergyText(context, state.thirdPartyExerciseCalories) ?: "0"
            val activitySource = dsManager.getActivitySource(context)
            showLastSync = activitySource.shouldShowLastSyncText()
            // Both are compared by identity, so the app setting and the day's own source must each
            // be the Selrobex instance.
            showSetDefaultsAndSaveExercise =
                ActivitySource.Selrobex === activitySource &&
                    ActivitySource.Selrobex === currentDayActivitySource
            // The third-party value is taken as kcal and converted when the user shows kilojoules,
            // so the heading row matches energyUnitText.
            thirdPartyCalories =
                if (isKilojoules) EnergyMeasure.toKilojoules(state.thirdPartyCal)
                else state.thirdPartyCal
            thirdPartyHeadingRowCalories = Utils.formatMeasure(context, thirdPartyCalories, 0)
        }

        val energyUnitText =
            context.getString(if (isKilojoules) ExerciseStrings.kilojoulesLabel else ExerciseStrings.caloriesLabel)

        // Client-side day data together with at least one manual active entry picks the mixed
        // colour for the total; otherwise the plain entry colour is used.
        val graphicIsExerciseMixedEntry = state.currentDay?.isThirdPartyDataFromClient ?: false
        val graphicIsExerciseManualEntry = (state.activeExerciseHelper?.entries?.size ?: 0) > 0
        val totalCaloriesText =
            SpannableStringBuilder(totalCaloriesString).apply {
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

        // True when the day's source marks its data as third-party, from either server or client;
        // this decides between the totals row and the entry list for other activities.
        val isThirdPartyData = currentDayActivitySource != null &&
            (currentDayActivitySource.isThirdPartyDataFromServer ||
                currentDayActivitySource.isThirdPartyDataFromClient)

        var thirdPartyDataSource: IActivitySource? = state.currentDay?.activitySource
        // Later assignments win. A read merged from the day's own source (with figures, not a
        // source's bare broadcast) overrides Google Fit data, which overrides the day's steps and
        // exercise calories. The data source stays GoogleFit whenever Google Fit data exists.
        var steps = state.currentDay?.steps ?: 0
        var calories = state.thirdPartyExerciseCalories
        state.fitReadResult?.let {
            steps = it.getMaxValue()
            calories = it.getMinValue()
            thirdPartyDataSource = ActivitySource.GoogleFit
        }
        // A negative thirdPartySteps means no read is merged. Example: Google Fit gives 8000 and
        // 300, so steps is 8000 and calories 300. If the day's source then also matches with 9000
        // steps, steps becomes 9000 and calories becomes thirdPartyCal truncated to an Int, while
        // the data source stays GoogleFit.
        if (isThirdPartyData && state.thirdPartyActivitySource === currentDayActivitySource && state.thirdPartySteps >= 0) {
            steps = state.thirdPartySteps
            calories = state.thirdPartyCal.toInt()
        }

        val lastSync = state.currentDay?.lastUpdatedUtcDate ?: ""
        var lastSyncText = ""
        val isLastSyncEmpty: Boolean
        val isLastSyncVisible: Boolean
        // When the last sync is shown, an empty timestamp shows the still-syncing text instead of
        // the sync holder, and a non-empty one is formatted; when it is not shown, both are
        // hidden.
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

        var isAccuracyNone = state.currentDay?.accuracy == ActivityDay.ActivityDayAccuracy.None
        // Set default is enabled only when the day has entries and a known accuracy. Example:
        // accuracy None with two entries gives a disabled set default and a disabled save. A known
        // accuracy with no entries gives a disabled set default but an enabled save.
        var isAccuracyDetailVisible = (state.currentDay?.entries?.size ?: 0) > 0 && !isAccuracyNone
        var isAccuracyDetailHidden = !isAccuracyDetailVisible
        var isAccuracyKnown = !isAccuracyNone
        val showSetDefaults = showSetDefaultsAndSaveExercise
        // Unless both the setting and the day use SelroBex as the source, all four accuracy flags
        // are false, including isAccuracyDetailHidden.
        if (!showSetDefaults) {
            isAccuracyDetailVisible = false
            isAccuracyDetailHidden = false
            isAccuracyNone = false
            isAccuracyKnown = false
        }

        // The icon and title come from the third-party source held in the state, not from the
        // day's source, and are null when there is none.
        val garminIconId = state.thirdPartyActivitySource?.getThirdPartyExerciseIcon()
        val garminValueText = state.thirdPartyActivitySource?.toCustomString(context)
        val stepsText = context.getString(ExerciseStrings.stepsFormat).format(state.thirdPartySteps.toString())

        // The comparison is null-safe, so with no current day the accuracy check passes and only a
        // positive active kcal total is needed.
        val showSelrobexMixedEntry = (state.activeExerciseHelper?.totalKcal ?: 0) > 0 &&
            state.currentDay?.accuracy != ActivityDay.ActivityDayAccuracy.None

        // A day whose isAccuracyNone is true shows the need-weight row instead of the exercise
        // holder; with no current day, neither is shown.
        val needWeight = state.currentDay?.isAccuracyNone == true
        // The active row is null without an active helper. The other row shows third-party totals
        // on third-party days, and otherwise the non-active helper's entries, or null without one.
        return ExerciseViewModel.ViewState(
            isActivityJournalNeedWeightVisible = needWeight,
            isActivityJournalExerciseHolderVisible = state.currentDay != null && !needWeight,
            activityJournalCaloriesBurnedText = energyUnitText,
            activityJournalCaloriesBurnedValueText = totalCaloriesText.toString(),
            isExerciseLastSyncHolderVisible = isLastSyncVisible,
            isExerciseStillSyncingTextVisible = isLastSyncEmpty,
            exerciseLastSyncValueText = lastSyncText,
            // Each button shows either its enabled or its disabled form, and neither unless both
            // the setting and the day use SelroBex as the source.
            isExerciseSetDefaultVisible = isAccuracyDetailVisible,
            isExerciseSetDefaultDisabledVisible = isAccuracyDetailHidden,
            isExerciseSaveVisible = isAccuracyKnown,
            isExerciseSaveDisabledVisible = isAccuracyNone,
            isExercisePadding1Visible = showSetDefaults,
            isExercisePadding2Visible = showSetDefaults,
            isExercisePadding0Visible = !showSetDefaults,
            thirdPartyHeadingRowIcon = garminIconId,
            thirdPartyHeadingRowTitle = garminValueText,
            thirdPartyHeadingRowCalories = thirdPartyHeadingRowCalories,
            thirdPartySubtitleStepsInfo = stepsText,
            ifSetForegroundColorSpanColorPrimary = showSelrobexMixedEntry,
            // INFO: Exercise diary ENTRIES
            activeExerciseRow = state.activeExerciseHelper?.let { helper ->
                ExerciseViewModel.ViewState.ActiveExerciseRow(
                    exerciseTitleRow = titleRow(state, helper, isActiveExercise = true),
                    exerciseItemRow = itemRows(helper),
                    exerciseBottomRow = bottomRow(state, isActiveExercise = true),
                )
            },
            // INFO: Others ENTRIES
            inActiveExerciseRow =
            if (isThirdPartyData) {
                // Third-party days show only step and calorie totals, with no entry list.
                ExerciseViewModel.ViewState.InActiveExerciseRow(
                    exerciseTitleThirdPartyRow = ExerciseViewModel.ViewState.ExerciseTitleThirdPartyRow(
                        totalSteps = steps, totalEnergy = calories, activitySource = thirdPartyDataSource
                    ),
                )
            } else {
                // Days that are not third-party list the non-active helper's entries, built the
                // same way as the active row.
                state.nonActiveExerciseHelper?.let { helper ->
                    ExerciseViewModel.ViewState.InActiveExerciseRow(
                        exerciseTitleRow = titleRow(state, helper, isActiveExercise = false),
                        exerciseItemRow = itemRows(helper),
                        exerciseBottomRow = bottomRow(state, isActiveExercise = false),
                    )
                }
            },
            calendarSelectDay = state.calendarSelectDay
        )
    }

    /**
     * hasValidEnergy is false when there is no current day; both expansion flags are copied, so
     * the row knows the state of either section.
     */
    private fun titleRow(
        state: ExerciseViewModel.State,
        helper: ActiveExerciseHelper,
        isActiveExercise: Boolean,
    ) = ExerciseViewModel.ViewState.ExerciseTitleRow(
        totalMinutes = helper.totalMinutes,
        totalEnergy = helper.totalKcal,
        isActiveExercise = isActiveExercise,
        hasValidEnergy = state.currentDay?.hasAccuracy() == true,
        activeExerciseRowExpanded = state.activeExerciseRowExpanded,
        nonActiveExerciseRowExpanded = state.nonActiveExerciseRowExpanded,
    )

    /**
     * Entries that are not ActivityEntry are dropped before indexing, so the flag is true for
     * every kept row but the last: three entries give true, true, false.
     */
    private fun itemRows(helper: ActiveExerciseHelper): List<ExerciseViewModel.ViewState.ExerciseItemRow> {
        val entries = helper.entries.filterIsInstance<ActivityEntry>()
        return entries.mapIndexed { i, entry ->
            ExerciseViewModel.ViewState.ExerciseItemRow(entry, i < entries.size - 1)
        }
    }

    /**
     * Only isActiveExercise differs between the two sections; the expansion flags come straight
     * from the state.
     */
    private fun bottomRow(state: ExerciseViewModel.State, isActiveExercise: Boolean) =
        ExerciseViewModel.ViewState.ExerciseItemBottom(
            isActiveExercise = isActiveExercise,
            activeExerciseRowExpanded = state.activeExerciseRowExpanded,
            nonActiveExerciseRowExpanded = state.nonActiveExerciseRowExpanded,
        )
}
