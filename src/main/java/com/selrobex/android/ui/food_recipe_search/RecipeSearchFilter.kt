package com.selrobex.android.ui.food_recipe_search

/**
 * Filters recent and most eaten items by the words of a search query.
 * Every word has to occur, ignoring case, in the item's title or brand.
 * Items are de-duplicated by recipe id and sorted by maxId, highest first.
 */
object RecipeSearchFilter {
    private val WHITESPACE_REGEX = Regex("\\s+")

    private fun matchText(item: EatenHistoryItem): String {
        return when (item.brand.isEmpty()) {
            true -> item.displayTitle
            false -> item.displayTitle + " " + item.brand
        }
    }

    fun filterRecipes(
        query: String,
        recent: List<EatenHistoryItem>,
        most: List<EatenHistoryItem>,
    ): List<EatenHistoryItem> {
        // "  chicken  soup " gives ["chicken", "soup"]. Leading whitespace yields an empty token,
        // which is dropped.
        val words = query
            .split(WHITESPACE_REGEX)
            .filter { it.isNotEmpty() }

        // A blank query matches nothing rather than everything.
        if (words.isEmpty()) return emptyList()

        // Recent comes first, so on a duplicate recipeId the recent entry is kept.
        val all = (recent + most).distinctBy { it.recipeId }

        val matches = all.filter { item ->
            val text = matchText(item)
            words.all { word ->
                text.contains(word, ignoreCase = true)
            }
        }

        // The sort is stable, so equal maxId values keep their recent-first order.
        return matches.sortedByDescending { it.maxId }
    }
}
