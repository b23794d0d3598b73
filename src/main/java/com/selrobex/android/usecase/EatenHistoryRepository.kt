package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry
import com.selrobex.android.ui.food_recipe_search.EatenHistoryFlow
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort

interface EatenHistoryRepository {
    suspend fun loadHistory(params: Params, onResult: (Any?) -> Unit)
    /**
     * Not a suspend function, unlike the loaders, so it can be called outside a coroutine.
     */
    fun createSortedHistory(entries: List<Any?>, params: Params): EatenHistoryFlow
    suspend fun saveEntry(journalEntryId: Long, mealType: MealType)
    suspend fun loadTemplates(): List<TemplateJournalEntry>

    /**
     * Every method returns Any?, so callers have to check the type of each result.
     */
    interface EatenHistoryDataSource {
        suspend fun loadEatenFoods(): Any?
        suspend fun findEntries(findType: TemplateJournalEntry.JournalEntryFindType, mealType: MealType): Any?
        suspend fun loadEatenRecipes(): Any?
        suspend fun loadSavedMeals(): Any?
        suspend fun addEntry(id: Long, mealType: MealType): Any?
        suspend fun findByAmount(amount: Double, count: Int): Any?
        suspend fun loadCustomFoods(): Any?
    }

    data class Params(
        val sort: EatenHistorySort,
        val mealType: MealType,
        val expanded: Boolean,
    )
}
