/*
 * Lists the sources a checked item can come from and maps each to two analytics key sets. It also
 * gives the visible subset and rebuilds a value from its ordinal.
 */
package com.selrobex.android.cores.core_entity.enums

enum class CheckedItemType {
    SearchResult,
    RecentlyEaten,
    MostEaten,
    SavedMeals,
    CookBook,
    AiAssistant;

    fun toAnalyticsString(): String = when (this) {
        SearchResult -> "search_result"
        RecentlyEaten -> "recently_eaten"
        MostEaten -> "most_eaten"
        SavedMeals -> "saved_meals"
        CookBook -> "cook_book"
        AiAssistant -> "ai_assistant"
    }

    /**
     * Returns the key for analytics.
     */
    fun toNewAnalyticsString(): String = when (this) {
        SearchResult -> "Search"
        RecentlyEaten -> "RecentlyEaten"
        MostEaten -> "MostEaten"
        SavedMeals -> "SavedMeals"
        CookBook -> "CookBook"
        // AiAssistant keeps its snake_case key here, unlike the PascalCase keys above.
        AiAssistant -> "ai_assistant"
    }

    companion object {
        /**
         * Leaves out AiAssistant.
         */
        fun getVisibleTypes() = arrayOf(SearchResult, RecentlyEaten, MostEaten, SavedMeals, CookBook)

        /**
         * Ordinal 3 and any out-of-range value, such as -1 or 6, reach SavedMeals through else;
         * reordering entries changes this mapping.
         */
        fun fromOrdinal(i: Int) = when(i) {
            SearchResult.ordinal -> SearchResult
            RecentlyEaten.ordinal -> RecentlyEaten
            MostEaten.ordinal -> MostEaten
            CookBook.ordinal -> CookBook
            AiAssistant.ordinal -> AiAssistant
            else -> SavedMeals
        }
    }
}
