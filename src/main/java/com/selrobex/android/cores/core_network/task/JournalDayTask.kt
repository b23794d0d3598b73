/*
 * Loads the RecipeJournalDay for dayId. Any exception from getDay becomes null, so a null result
 * covers both a failed load and any null that getDay returns itself.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay

class JournalDayTask(
    mainListener: WorkerTask.TaskCallbacks?,
    postExecuteListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val dayId: Int
) : ContextTask(mainListener, postExecuteListener) {

    suspend fun loadJournalDay(vararg params: Void?): RecipeJournalDay? {
        return try {
            RecipeJournalDay.getDay(appContext, dayId)
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun backgroundWork(vararg params: Void?): RecipeJournalDay? = loadJournalDay(*params)
}
