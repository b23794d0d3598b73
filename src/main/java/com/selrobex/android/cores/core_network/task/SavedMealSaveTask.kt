/*
 * Adds a saved meal under a meal type and, on success, brings the rest of the app in line with
 * today's data. In order, it refreshes today's day in the core repository, calls the analytics
 * helper, and clears the stub flag on today's day row. It then broadcasts the day status change
 * and stores the meal type as the expanded one. Exceptions are handled as in the delete task.
 */
package com.selrobex.android.cores.core_network.task

import android.content.ContentValues
import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_provider.DayContract

class SavedMealSaveTask(
    callback: WorkerTask.TaskCallbacks,
    listener: WorkerTask.ProgressPresenter,
    private val context: Context,
    private val mealId: Long,
    private val mealType: IMealType
) : WorkerTask(callback, listener) {
    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult? {
        return try {
            val isGot = Meal.add(context, mealId, mealType)

            // When Meal.add reports false, the task returns before any of the day updates,
            // broadcasts or analytics below run.
            if(!isGot) return RemoteOpResult.failure()
            // Today's day is identified by its integer date key, the same key used for the
            // provider URI and the broadcast below.
            WidgetComponentProvider().getCoreRepository(context)
                .refreshDay(GeneralUtilsHolder.generalUtils.todayDateInt)

            WidgetComponentProvider().getSessionHelper(context)
                .getAnalytics()
                .l()

            // Reset the state column of the current day's row
            ContentValues().run {
                put(DayContract.isStubColumn, 0)
                // The update has no selection, so it applies to whatever rows the day URI
                // addresses.
                context.contentResolver.update(
                    DayContract.buildDayUri(GeneralUtilsHolder.generalUtils.todayDateInt),
                    this,
                    null,
                    null
                )
            }


            // The broadcast is sent only after the provider row has been updated, so any receiver
            // that rereads the row sees the cleared flag.
            BroadcastSupportHolder.broadcastSupport
                .broadcastDayStatusChanged(context, GeneralUtilsHolder.generalUtils.todayDateInt, false)

            WidgetComponentProvider().getUtilityHelper(context).setExpandedMealType(context, mealType)

            RemoteOpResult.success()
        } catch (e: HttpForbiddenException) {
            RemoteOpResult(false, null, e)
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
            RemoteOpResult(false, null, e)
        }
    }

    companion object {
        private const val TAG = "SavedMealSaveTask"
    }
}
