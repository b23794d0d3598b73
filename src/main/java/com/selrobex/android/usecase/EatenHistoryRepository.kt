/*
 * Declares the data access for eaten-food history: loading one item or a full list per meal type,
 * sorting items into an EatenHistoryFlow, and loading templates. The nested DAO reads journal
 * entries and favorites and logs portions. EatenHistoryParams carries the sort, meal type and
 * expanded flag that load and createSortedHistory both take.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry
import com.selrobex.android.ui.food_recipe_search.EatenHistoryFlow
import com.selrobex.android.ui.food_recipe_search.EatenHistoryItem
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort

interface EatenHistoryRepository {
    /**
     * The result is nullable, so callers must handle the case where no item is found.
     */
    suspend fun loadItem(recipeId: Long, mealType: MealType): EatenHistoryItem?
    fun createSortedHistory(items: List<EatenHistoryItem>, params: EatenHistoryParams): EatenHistoryFlow
    /**
     * Delivers the history through onSuccess instead of returning it.
     */
    suspend fun load(params: EatenHistoryParams, onSuccess: (EatenHistoryFlow) -> Unit)
    suspend fun loadTemplates()

    interface EatenHistoryDao {
        suspend fun loadSavedEntries()
        suspend fun findJournalEntry(
            recordState: TemplateJournalEntry.JournalEntryFindType,
            mealType: MealType
        ): List<RecipeJournalEntryUserStat>
        suspend fun rdiForToday(): Int
        suspend fun loadFavorites(): List<RecipeJournalEntryUserStat>
        suspend fun loadEntryById(autoId: Long, mealType: MealType): RecipeJournalEntryUserStat?
        suspend fun logPortion(amount: Double, portionIndex: Int): String
        suspend fun clearCache()
    }

    data class EatenHistoryParams(
        val sort: EatenHistorySort,
        val mealType: MealType,
        val expanded: Boolean,
    )
}
