/*
 * Answers FoodCollectionUseCase's queries: fetchPage forwards a count to
 * FoodStreakApi.creditDeferredFoodLog, and fetchById looks up a journal entry's date.
 */
package com.selrobex.android.gateway

import android.content.Context
import app.factories.FoodStreakApi
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.usecase.FoodCollectionUseCase

class StreakProvider(
    private val context: Context,
    private val streakHelper: FoodStreakApi,
) : FoodCollectionUseCase.FoodCollectionQueries {

    override suspend fun fetchPage(count: Int) {
        streakHelper.creditDeferredFoodLog(count)
    }

    override suspend fun fetchById(id: Long): Int? {
        // Mövcud entry-ni RecipeJournalEntry-dən id ilə oxuyuruq, dateInt qaytarırıq
        val entry = RecipeJournalEntry.loadEntryById(context, id)
        // A missing entry, or one flagged isDeleted or isDeleteSending, yields null; any other
        // entry yields its dateInt.
        return if (entry?.isDeleted == true || entry?.isDeleteSending == true) null
        else entry?.dateInt
    }
}
