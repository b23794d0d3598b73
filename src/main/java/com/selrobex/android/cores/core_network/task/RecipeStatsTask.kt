/*
 * Looks up user recipe statistics for one meal type and find type. A null lookup result and any
 * exception both become an empty array, so callers never receive null.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry

class RecipeStatsTask(
    mainListener: WorkerTask.TaskCallbacks?,
    postExecuteListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val mealType: MealType,
    private val findType: TemplateJournalEntry.JournalEntryFindType
) : ContextTask(mainListener, postExecuteListener) {

    suspend fun loadRecipeStats(vararg values: Void?): Array<RecipeJournalEntryUserStat> {
        try {
            // The elvis operator covers a null result. Exceptions fall through to the empty array
            // returned below.
            return RecipeJournalEntryUserStat.findStats(appContext, mealType, findType) ?: emptyArray()
        } catch (e: Exception) {
        }
        return emptyArray()
    }

    override suspend fun backgroundWork(vararg params: Void?): Array<RecipeJournalEntryUserStat> = loadRecipeStats(*params)
}
