/*
 * Saves or duplicates a saved meal in the background after first starting a bulk update operation,
 * and returns the meal string in the result bundle. Any failure yields an unsuccessful
 * RemoteOpResult carrying the exception.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealType

class SavedMealEditTask(
    callback: WorkerTask.TaskCallbacks,
    postExecuteCallback: WorkerTask.ProgressPresenter,
    private val appContext: Context,
    private val mealId: Long,
    private val title: String,
    private val description: String,
    private val copyFrom: IMealType,
    private val position: Int
) : ContextTask(callback, postExecuteCallback) {
    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        val resultBundle = Bundle()
        return try {
            try {
                // Must succeed before the meal is written. An HttpForbiddenException returns early
                // without being logged. Other exceptions are reported and rethrown to the outer
                // catch, which wraps them in a failed result.
                BulkUpdateBackgroundOperation.startOperation(appContext)
            } catch (e: HttpForbiddenException) {
                return RemoteOpResult(false, resultBundle, e)
            } catch (e: Exception) {
                LoggerHolder.logger.reportError(
                    "SavedMealEditTask", "BulkUpdateException", e
                )
                throw e
            }
            // MealType.All means save under mealId. Any other type is duplicated from instead, and
            // mealId is not used on that branch.
            val meal = if (copyFrom == MealType.All)
                Meal.save(appContext, mealId, title, description, position)
            else
                Meal.duplicate(appContext, copyFrom, title, description, position)
            resultBundle.putString("others_info_key", meal)
            RemoteOpResult(true, resultBundle, null)
        } catch (e: Exception) {
            RemoteOpResult(false, resultBundle, e)
        }
    }
}
