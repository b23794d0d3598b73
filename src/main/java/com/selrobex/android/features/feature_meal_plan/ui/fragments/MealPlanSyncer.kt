package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.os.Bundle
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
        ): Boolean

        suspend fun fetchMealPlan(
            mealPlan: MealPlan,
        )
    }

    /**
     * Suspends until the sync finishes; a failure is reported to logSink as a SyncResult, and the
     * result bundle always reaches stringResponseProvider.
     */
    suspend fun syncMealPlan(
        request: SyncRequest,
        logSink: (SyncResult) -> Unit,
        stringResponseProvider: suspend (Bundle) -> Unit,
    )
}
