package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Modifier
import semantics.withTestTag

/**
 * Adds the history matches as a flat section: a header item, one card per match
 * and a footer item.
 */
fun LazyListScope.addFromHistorySection(
    matches: List<EatenHistoryItem>,
    addedCounts: Map<Long, Int>,
    quickAddsInFlight: Set<Long>,
    onItemClick: (EatenHistoryItem) -> Unit,
    onQuickAdd: (EatenHistoryItem) -> Unit,
) {
    item(
        key = "from_history_header",
    ) { MealTypeHeaderItem() }

    // Keys come from recipeId only, so matches must not repeat a recipeId, because Compose rejects
    // duplicate keys in one list. Cards keep their state when rows shift position.
    itemsIndexed(
        items = matches,
        key = { index, item -> historyKey(index, item) },
    ) { index, item ->
        val count = addedCounts[item.recipeId] ?: 0
        // Quick add stays disabled while one is already running for this item.
        val quickAddEnabled = item.recipeId !in quickAddsInFlight
        // Items with no entry in addedCounts show a count of 0. Test tags use the row index rather
        // than recipeId, so a tag follows the position.
        HistoryFoodCard(
            item = item,
            addedCount = count,
            isSelected = quickAddEnabled,
            onClick = { onItemClick(item) },
            onQuickAdd = { onQuickAdd(item) },
            modifier = Modifier.withTestTag("food_search_history_item_$index"),
            contentModifier = Modifier.withTestTag("food_search_history_quick_add_$index"),
        )
    }

    item(
        key = "from_history_footer",
    ) { SpacerItem() }
}

/** Stable list key for a history item. */
private fun historyKey(
    index: Int,
    item: EatenHistoryItem,
): Any = "from_history_${item.recipeId}"
