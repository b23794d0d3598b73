/*
 * Stamps a meal plan's times, saves it to the server and then to the local MealPlanCollections
 * store, returning a RemoteOpResult. A server failure still allows the local save when the plan
 * has no remote id. Success carries a Bundle telling whether the plan was unsaved before storing.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.model.MealPlan

class MealPlanSaveTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter,
    appContext: Context,
    mealPlan: MealPlan,
    private val isNew: Boolean
) : MealPlanBaseTask(callbacks, progressPresenter, appContext, mealPlan) {

    companion object {
        private const val TAG2 = "MealPlanSaveTask"
    }

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        val mp: MealPlan = mealPlan
        mp.stampTimes()
        // Only plans created through this task are marked synced before upload.
        if (isNew) mp.markSynced()
        val saved: Boolean = try {
            saveMealPlanToServer(mp)
        } catch (e: HttpForbiddenException) {
            // A forbidden response is returned with its exception, so callers can tell it apart
            // from other failures.
            return RemoteOpResult(false, null, e)
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG2, e)
            // A plan that already has a remote id fails on any other server error; one without an
            // id is treated as saved.
            if (!mp.hasNoRemoteId()) {
                return RemoteOpResult.failure()
            }
            // Go on and keep the plan locally
            true
        }
        if (!saved) {
            return RemoteOpResult.failure()
        }
        // Read before savePlan, so the flag reflects the plan's state before it is stored locally.
        val wasNew = mp.isUnsaved()
        try {
            // A failed local store is reported as a failure.
            MealPlanCollections.getInstance().savePlan(appContext, mp)
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG2, e)
            return RemoteOpResult.failure()
        }
        val data = Bundle()
        data.putBoolean("is_new_meal_plan", wasNew)
        return RemoteOpResult(true, data, null)
    }

}
