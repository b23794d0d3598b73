/*
 * Deletes a recipe journal entry from local storage as background work, then broadcasts that a
 * meal was logged for today, so listeners can refresh. Success, or the caught exception, is
 * returned as a result with an empty bundle.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry

class DeleteRecipeFromFoodJournalTask(
    callback: WorkerTask.TaskCallbacks,
    progressPresenter: WorkerTask.ProgressPresenter,
    private val appContext: Context,
    private val jEntry: RecipeJournalEntry?
) :
    WorkerTask(callback, progressPresenter) {
    override suspend fun backgroundWork(vararg p0: Void?): RemoteOpResult {
        val result = Bundle()
        try {
            jEntry?.let { entry ->
                val localId = entry.id
                // An id of -1 skips the delete, but the broadcast below still runs for the entry's
                // meal type.
                if (localId != -1L) {
                    RecipeJournalEntry.deleteEntry(appContext, localId)
                }
                val currentDt = GeneralUtilsHolder.generalUtils.todayDateInt
                BroadcastSupportHolder.broadcastSupport.broadcastMealLogged(appContext, currentDt, entry.getMealType(), false)
            }
            // A null entry also counts as success, with nothing deleted or broadcast.
            return RemoteOpResult(true, result, null)
        } catch (ex: Exception) {
            return RemoteOpResult(false, result, ex)
        }
    }

}
