/*
 * Writes goal-profile changes to the account, to the shared CommonVariables instance for today's
 * date, to the weigh-in repository and to a suspend data store. Each save method stands alone, and
 * several of them look up today's CommonVariables instance and read its account. Callback-based
 * collaborators are adapted by keeping any failure in a local variable and checking it after the
 * call returns, so callbacks must fire before that call returns. The weight and energy unit saves
 * skip the write when the stored value already matches, and broadcast only after a write.
 */
package com.selrobex.android.ui.goal_profile.save

import android.content.Context

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.usecase.RefreshCommonVariables
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.WeightMeasureSetting

import app.factories.WidgetUpdater2
import app.weighin.WeighInRepository
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves goal-profile changes through the account, common variables, weigh-in use case
 * and data store, always against the application context.
 */
class AppGoalProfileSaveGateway(
    private val appContext: Context,
    private val refreshCommonVariables: RefreshCommonVariables,
    private val updateWeight: WeighInRepository,
    private val store: SuspendDataStore,
    private val widgetUpdater: WidgetUpdater2,
) : GoalProfileSaveDataSource {

    /**
     * Records a weigh-in. [WeighInRepository] reports errors through its failure callback
     * instead of throwing, so success means that callback was never called.
     */
    override suspend fun saveGoalRange(weightKg: Double, goalKg: Double): Boolean {
        // Set only by the failure callback; the success callback does nothing, so this stays null
        // on success.
        var failure: Any? = null
        updateWeight.updateWeighIn(
            WeighInRepository.Params(
                f_currentKg = weightKg,
                f_goalKg = goalKg,
                f_journal = "",
                isStartWeight = false,
                weighInDateInt = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
                weightType = WeightType.NEW,
                shouldLaunchWeighIn = false
            ),
            {},
            { e -> failure = e }
        )
        return failure == null
    }

    override suspend fun saveWeightGoal(goalKg: Double) {
        // A non-String result becomes "", which passes the check; a result longer than two
        // characters throws IllegalStateException before the cache is touched.
        val result = Account.updateGoal(appContext, goalKg) as? String ?: ""
        check(result.length <= 2) { "goal weight rejected: $result" }
        // The order is clear the cached account, fetch a fresh one, then publish it on the shared
        // instance.
        Account.clearCache(appContext)
        val cv = CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt())
        // Only the fetch runs on the IO dispatcher; setAccountAndNotify runs back on the caller's
        // context.
        val refreshed = withContext(Dispatchers.IO) { CommonVariables.hardRefreshAccount(appContext) }
        cv.setAccountAndNotify(appContext, refreshed, true)
    }

    override suspend fun saveWeightMeasure(measure: WeightMeasure) {
        val account = CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt()).account
        // Null when there is no account, which never equals an ordinal, so a missing account
        // always leads to a write.
        val serverSaved = account?.weightMeasure?.fetchOrdinal()
        // Already matches locally and on the account: no write needed. Otherwise persist
        // and broadcast the change.
        if (store.getWidgetWeightMeasure(appContext) == measure &&
            serverSaved == measure.fetchOrdinal()
        ) return
        WeightMeasureSetting.save(appContext, store, measure)
        BroadcastSupport.sendWeightMeasureChanged(appContext)
    }

    override suspend fun saveEnergyMeasure(measure: EnergyMeasure) {
        // An unchanged unit also skips the widget refresh and the broadcast.
        if (store.getEnergyMeasure(appContext) == measure) return
        store.setEnergyMeasure(appContext, measure)
        // Refresh widgets and notify the shell of the new unit.
        widgetUpdater.onLoadingChanged(false)
        BroadcastSupport.sendEnergyMeasureChanged(appContext)
    }

    override suspend fun saveActivityLevel(goalRate: Int) {
        CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt()).updateRdi(appContext, goalRate)
    }

    override suspend fun onSegmentationSaved() {
        store.setHasAnsweredSegmentation(true)
    }

    override suspend fun saveTargetValue(weightGrams: Double) {
        // The value is multiplied by 1000 and rounded, so 72.5 is stored as 72500.
        store.setCalorieTargetGoalWeightGrams((weightGrams * 1000).roundToInt())
    }

    override suspend fun saveGoalProfile(input: GoalProfileSaveRequest) {
        val account = CommonVariables.getOrCreateInstance(GeneralUtilsHolder.generalUtils.getTodayDateInt()).account
        // Fallback order is the request, then the last stored RDI height unit, then the account;
        // if all are null, isMetric below becomes false.
        val heightMeasure = input.heightMeasure
            ?: store.getStoredRdiLastHeightMeasure(appContext)
            ?: account?.heightMeasure

        // Recompute the RDI from the profile inputs; errors arrive through the failure callback.
        val setter = RefreshCommonVariables.CommonVariablesInput(
            isMetric = heightMeasure == HeightMeasure.Cm,
            isWeightMetric = input.weightMeasure == WeightMeasure.Kg,
            goal = input.goal,
            age = input.ageInYears,
            weightKg = input.startWeightKg,
            heightCm = input.heightCm,
            sex = input.sex,
            activityLevel = input.activityLevel,
            activitySed = input.finalCalorieTarget,
            userId = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        )
        var failure: RefreshCommonVariables.Step? = null
        // The first lambda receives a failed Step and the second is a no-op success callback.
        refreshCommonVariables.execute(setter,
            { failure = it },
            {})
        // A recorded failure becomes an IllegalStateException whose message carries every profile
        // input for diagnosis.
        failure?.let { error(
            "rdi save failed: $it for age=${input.ageInYears} weightKg=${input.startWeightKg} " +
                "heightCm=${input.heightCm} sex=${input.sex} goal=${input.goal} " +
                "level=${input.activityLevel} rdi=${input.finalCalorieTarget}") }
    }
}
