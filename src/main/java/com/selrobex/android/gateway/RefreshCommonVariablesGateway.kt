/*
 * Implements the gateway for the RefreshCommonVariables use case. Intake prediction is delegated
 * to RecommendedDailyIntake, and the user's stored inputs (weight, height, activity level, goal)
 * are written through SuspendDataStore. refreshCommonVariables reloads the shared CommonVariables
 * instance for an id. Every call passes along the context held at construction, and no other state
 * is kept.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIActivityLevel
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIGoal
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.usecase.RefreshCommonVariables

/**
 * Thin adapter: every call forwards to RecommendedDailyIntake or SuspendDataStore with the context
 * held here.
 */
class RefreshCommonVariablesGateway(applicationContext: Context, dsManager: SuspendDataStore): RefreshCommonVariables.CommonVariablesGateway {
    private val context: Context = applicationContext
    private val dsManager: SuspendDataStore = dsManager

    /**
     * All inputs pass through unchanged, with only the context added. Sex may be null here.
     */
    override suspend fun predictRecommendedDailyIntake(
        age: Int,
        weight: Double,
        height: Double,
        sex: Sex?,
        goal: RDIGoal,
        level: RDIActivityLevel,
        targetValue: Int
    ) = RecommendedDailyIntake.predictRecommendedDailyIntake(context, age, weight, height, sex, goal, level, targetValue)

    override suspend fun saveWeight(weightMeasure: WeightMeasure) {
        dsManager.setRdiLastWeightMeasure(context, weightMeasure)
    }

    override suspend fun saveActivityLevel(activityLevel: RDIActivityLevel) {
        dsManager.setCurrentActivityLevel(context, activityLevel)
    }

    override suspend fun saveGoal(goal: RDIGoal?) {
        dsManager.setRdiGoalValue(context, goal)
    }

    /**
     * Resets the cached prediction in three separate store calls, in this order: the goal date
     * becomes 0, the stored intake is cleared, and the activity level goes back to All. If a later
     * call fails, the earlier ones stay applied.
     */
    override suspend fun clearCachedPredictedRdiData() {
        dsManager.setPredictedGoalDateRdi(context, 0)
        dsManager.clearRecommendedDailyIntake(context)
        dsManager.setCurrentActivityLevel(context, RDIActivityLevel.All)
    }

    override suspend fun refreshCommonVariables(id: Int) {
        // Taken before the refresh, so the instance for this id is obtained even when refreshAll
        // yields null.
        val vars = CommonVariables.getOrCreateInstance(id)
        // The day's account and widget data are reloaded with the new intake inputs and handed to
        // the shared instance with a broadcast.
        val lastVars = CommonVariables.refreshAll(context, id) ?: return
        // The account is saved first; only then is the broadcast sent with the reloaded values.
        vars.saveAccount()
        vars.refreshWithBroadcast(context, lastVars)
    }

    override suspend fun saveHeight(heightMeasure: HeightMeasure) {
        dsManager.setRdiLastHeightMeasure(context, heightMeasure)
    }
}
