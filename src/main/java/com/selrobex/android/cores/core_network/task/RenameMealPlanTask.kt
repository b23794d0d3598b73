/*
 * Sends a rename of the meal plan held by mealPlanOverview to the server and reports the outcome
 * as a RemoteOpResult instead of throwing.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class RenameMealPlanTask(
    private val taskCallback: WorkerTask.TaskCallbacks?,
    private val progressPresenter: WorkerTask.ProgressPresenter,
    private val mealPlanOverview: MealPlanOverview?,
    private val context: Context
) : NetworkWorkerTask(taskCallback, progressPresenter) {

    override suspend fun backgroundWork(vararg p0: Void?): RemoteOpResult {
        val status: RemoteOpResult = try {
            // With no overview or no meal plan, the call is skipped and success is false, and a
            // null name is sent as an empty string.
            val success = mealPlanOverview?.mealPlan?.let {
                CommunicationHelper.renameMealPlan(context, it, mealPlanOverview.getName() ?: "")
            } ?: false
            RemoteOpResult(success, null, null)
        } catch (e: HttpForbiddenException) {
            RemoteOpResult(false, null, e)
        } catch (e: Exception) {
            RemoteOpResult(false, null, e)
        }
        return status
    }
}
