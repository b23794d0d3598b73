/*
 * Deletes a saved meal by id off the main thread and maps the outcome to a RemoteOpResult. A false
 * return from Meal.delete becomes a plain failure.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.Meal

class SavedMealDeleteTask(
    callback: WorkerTask.TaskCallbacks,
    listener: WorkerTask.ProgressPresenter,
    private val context: Context,
    private val mealId: Long
) : WorkerTask(callback, listener) {
    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult? {
        return try {
            val isGot = Meal.delete(context, mealId)

            if(!isGot) return RemoteOpResult.failure()

            RemoteOpResult.success()
        } catch (e: HttpForbiddenException) {
            // A forbidden response is returned as a failure without logging, unlike the general
            // exceptions below, which are logged first.
            RemoteOpResult(false, null, e)
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
            RemoteOpResult(false, null, e)
        }
    }

    companion object {
        private const val TAG = "SavedMealDeleteTask"
    }
}
