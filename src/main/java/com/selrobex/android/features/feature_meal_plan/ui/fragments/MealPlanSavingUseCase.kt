/*
 * Saves a meal plan to the remote gateway and then stores it locally, doing the work on the IO
 * dispatcher and calling back on the main thread. The plan is stamped and, if forced, marked
 * synced before upload. Remote and local failures each go to onError, and the flow carries on, so
 * onError can fire twice before onSuccess. onSuccess gets a Bundle saying whether the plan was
 * still unsaved after the upload.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MealPlanSavingUseCase(
    private val gateway: MealPlanSyncer.MealPlanDataSource
) : MealPlanSyncer {

    override suspend fun syncMealPlan(
        params: MealPlanSyncer.SyncRequest,
        onError: (MealPlanSyncer.SyncResult) -> Unit,
        onSuccess: suspend (Bundle) -> Unit,
    ) = withContext(Dispatchers.IO) {
        val plan = params.mealPlan
        plan.stampTimes()

        // Marked before the upload, so the serialized plan already carries the synced state.
        if (params.forceRefresh) plan.markSynced()

        try {
            val result = gateway.saveMealPlan(plan)

            // A false result means the server answered but not successfully; no exception is
            // thrown in that case.
            if (!result) {
                withContext(Dispatchers.Main) {
                    onError(MealPlanSyncer.Completed)
                }
            }
        } catch (e: HttpForbiddenException) {
            withContext(Dispatchers.Main) {
                onError(MealPlanSyncer.ForbiddenError(e))
            }
        } catch (e: Exception) {
            LoggerHolder.logger.logException("MealPlanSavingUseCase", e)

            // A failure on a plan with no remote id is only logged, with no onError, so the local
            // store below still runs quietly.
            if (!plan.hasNoRemoteId()) {
                withContext(Dispatchers.Main) {
                    onError(MealPlanSyncer.Completed)
                }
            }
        }

        // Read after the upload, which can copy server fields into the plan, and before the local
        // store.
        val isNewMealPlan = plan.isUnsaved()

        // Local storing errors are reported through onError; onSuccess still runs, as after the
        // errors above.
        try {
            gateway.fetchMealPlan(plan)
        } catch (e: Exception) {
            LoggerHolder.logger.logException("MealPlanSavingUseCase", e)
            withContext(Dispatchers.Main) {
                onError(MealPlanSyncer.Completed)
            }
        }

        val bundle = Bundle()

        bundle.putBoolean(IS_NEW_MEAL_PLAN, isNewMealPlan)

        withContext(Dispatchers.Main) {
            onSuccess(bundle)
        }
    }

    companion object {
        private const val IS_NEW_MEAL_PLAN: String = "is_new_meal_plan"
    }
}
