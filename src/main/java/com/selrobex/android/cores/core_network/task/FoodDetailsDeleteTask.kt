/*
 * Deletes one logged food in the background, either a meal item of a complete meal or a recipe
 * journal entry, and reports the outcome as a RemoteOpResult.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AppUtils
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry

class FoodDetailsDeleteTask(
    workerTaskCallback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val meal: Meal?,
    private val mealItemId: Long,
    private val recipeJournalEntryId:Long,
    private val mealType:MealType?
) : NetworkWorkerTask(
    workerTaskCallback,
    progressPresenter
) {
    override suspend fun backgroundWork(vararg voids: Void?): Any? {
        val appCtx = appContext

        return try {
            // This branch needs a non-null meal, a positive item id and a complete meal. When it
            // runs it also clears the meal cache and returns, so a recipe entry id passed
            // alongside is not deleted.
            if (meal != null && mealItemId > 0 && meal!!.validateCompleteness()) {
                MealItem.deleteItem(appCtx, mealItemId)

                AppUtils.getInstance().clearMealCache(appCtx)
                return RemoteOpResult.success()
            }
            // This branch is reached only when the meal branch did not apply. The meal-logged
            // broadcast for the selected date is sent only if a meal type was given.
            if (recipeJournalEntryId > 0) {
                RecipeJournalEntry.deleteEntry(appCtx, recipeJournalEntryId)
                mealType?.let {
                    BroadcastSupportHolder.broadcastSupport.broadcastMealLogged(
                        this.appContext,
                        GeneralUtilsHolder.generalUtils.getSelectedDateInt(),
                        it,
                        false
                    )
                }
    }
            // When neither id is positive, nothing is deleted and success is still returned.
            RemoteOpResult.success()

        } catch (e: Exception) {
            // Any exception from deletion or broadcasting becomes a failed result that carries it,
            // with no data.
            RemoteOpResult(false, null, e)
        }
    }

    }
