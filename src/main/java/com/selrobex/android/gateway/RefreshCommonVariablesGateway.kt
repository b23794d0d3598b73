package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIActivityLevel
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIGoal
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.usecase.RefreshCommonVariables

/**
 * Thin adapter: every call forwards to RecommendedDailyIntake or CoreDataStore with the context
 * held here.
 */
class RefreshCommonVariablesGateway(applicationContext: Context, dsManager: CoreDataStore): RefreshCommonVariables.CommonVariablesGateway {
    private val context: Context = applicationContext
    private val dsManager: CoreDataStore = dsManager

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
        dsManager.saveWeight(context, weightMeasure)
    }

    override suspend fun saveActivityLevel(activityLevel: RDIActivityLevel) {
        dsManager.saveActivityLevel(context, activityLevel)
    }

    /**
     * A null goal is passed straight to the store.
     */
    override suspend fun saveGoal(goal: RDIGoal?) {
        dsManager.saveGoal(context, goal)
    }

    /**
     * Clears the predicted intake, goal and activity caches in one call, so this method never
     * leaves one of the three in place.
     */
    override suspend fun clearCachedPredictedRdiData() {
        dsManager.clearPredictedRdiCache(context)
        dsManager.clearRdiGoalCache(context)
        dsManager.clearRdiActivityCache(context)
    }

    override suspend fun refreshCommonVariables(id: Int) {
        val vars = CommonVariables.createFor(id)
        // Loaded before save, so replace is given the values stored ahead of this refresh rather
        // than the ones just written.
        val lastVars = CommonVariables.loadFor(context, id)
        vars.save(context)
        vars.replace(context, lastVars)
    }

    override suspend fun saveHeight(heightMeasure: HeightMeasure) {
        dsManager.saveHeight(context, heightMeasure)
    }
}
