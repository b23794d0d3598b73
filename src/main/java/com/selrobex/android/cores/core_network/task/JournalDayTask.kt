package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay

class JournalDayTask(
    mainListener: WorkerTask.TaskCallback?,
    postExecuteListener: WorkerTask.PostExecuteCallback?,
    private val appContext: Context,
    private val dayId: Int
) : ContextTask<Void?, RecipeJournalDay?>(mainListener, postExecuteListener) {

    /**
     * Any exception while loading dayId becomes null.
     */
    suspend fun loadJournalDay(vararg params: Void?): RecipeJournalDay? {
        return try {
            RecipeJournalDay.loadDay(appContext, dayId)
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun doInBackground(vararg params: Void?): RecipeJournalDay? = loadJournalDay(*params)
}
