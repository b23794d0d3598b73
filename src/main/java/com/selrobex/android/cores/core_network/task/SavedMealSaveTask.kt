package com.selrobex.android.cores.core_network.task

import android.content.ContentValues
import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.DateUtils
import com.selrobex.android.cores.core_common_utils.utils.ExceptionLogger
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_provider.DayProviderContract
import services.AccountServiceBuilder
import shared.DayChangeNotifier

/**
 * Saves a saved meal under mealType, refreshes and resets the current day, then records mealType
 * as the last one used.
 */
class SavedMealSaveTask(
    callback: WorkerTask.TaskCallbacks,
    listener: WorkerTask.Listener,
    private val context: Context,
    private val mealId: Long,
    private val mealType: IMealType
) : WorkerTask(callback, listener) {
    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult? {
        return try {
            val isGot = Meal.saveSavedMeal(context, mealId, mealType)

            // When the save reports false, none of the steps below run.
            if(!isGot) return RemoteOpResult.failure()
            // Once the save has succeeded, an exception in any later step still returns a failure.
            AccountServiceBuilder().createJournalService(context)
                .refreshDay(DateUtils.getInstance().getCurrentDateInt())

            AccountServiceBuilder().createAnalyticsService(context)
                .getAnalytics()
                .l()

            // Reset the state column of the current day's row
            ContentValues().run {
                put(DayProviderContract.getStateColumn(), 0)
                context.contentResolver.update(
                    DayProviderContract.getDayUri(DateUtils.getInstance().getCurrentDateInt()),
                    this,
                    null,
                    null
                )
            }


            // Listeners are told only after the row is reset, so they read the new state.
            DayChangeNotifier.getInstance()
                .notifyDayChanged(context, DateUtils.getInstance().getCurrentDateInt())

            AccountServiceBuilder().createUserSettingsService(context).updateLastMealType(context, mealType)

            RemoteOpResult.success()
        } catch (e: HttpForbiddenException) {
            // Forbidden errors are returned without logging; all others are logged first.
            RemoteOpResult(isSuccess = false, inputData = null, exception = e)
        } catch (e: Exception) {
            ExceptionLogger.getInstance().logException(TAG, e)
            RemoteOpResult(isSuccess = false, inputData = null, exception = e)
        }
    }

    companion object {
        private const val TAG = "SavedMealSaveTask"
    }
}
