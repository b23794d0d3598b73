package com.selrobex.android.features.feature_meal_plan.ui.fragments

import callbacks.LogSink
import callbacks.ResponseProvider
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.model.MealPlan

interface MealPlanSyncer {
    /**
     * Outcome of one sync; a forbidden response carries its HttpForbiddenException instead of
     * being thrown.
     */
    sealed class SyncResult

    object Completed : SyncResult()

    data class ForbiddenError(
        val forbiddenException: HttpForbiddenException,
    ) : SyncResult()

    /**
     * forceRefresh asks for a sync even when nothing local appears to have changed.
     */
    class SyncRequest(
        val mealPlan: MealPlan,
        val forceRefresh: Boolean,
    )

    interface MealPlanDataSource {
        suspend fun saveMealPlan(
            mealPlan: MealPlan,
        ): com.selrobex.android.features.feature_meal_plan.data.repo.MealPlanSyncOutput

        suspend fun fetchMealPlan(
            mealPlan: MealPlan,
        ): com.selrobex.android.features.feature_meal_plan.data.repo.MealPlanSyncOutput
    }

    /**
     * Suspends until the sync finishes and reports its outcome as a SyncResult.
     */
    suspend fun syncMealPlan(
        request: SyncRequest,
        logSink: LogSink,
        stringResponseProvider: ResponseProvider,
    ): SyncResult
}
