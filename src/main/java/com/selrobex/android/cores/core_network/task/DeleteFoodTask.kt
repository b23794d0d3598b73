/*
 * Deletes a recipe journal entry by id on a background worker, then refreshes the current year for
 * the selected date. It returns a Boolean that is true only if the delete call completed without
 * throwing.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AppUtils
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry

class DeleteFoodTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val entryId: Long
) : BaseWorkerTask(callback, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        var deleted = false
        try {
            RecipeJournalEntry.deleteEntry(appContext, entryId)
            deleted = true
        } catch (_: Exception) { }
        // Runs whether or not the delete threw, so the year refresh happens in both cases.
        AppUtils.instance.updateCurrentYear(
            appContext,
            GeneralUtilsHolder.generalUtils.getSelectedDateInt(),
            bClearTransactionsOnly = true
        )
        return deleted
    }
}
