/*
 * Turns eaten-history entries into one flat list of headers, item rows and a show-more row,
 * choosing the layout from the sort. Recent sort splits entries into the current meal and the
 * rest, and caps the current meal at four rows unless showAll is set. Most sort keeps the input
 * order under a single header and only flags which rows match the current meal.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.food_recipe_search.EatenHistoryItem
import com.selrobex.android.ui.food_recipe_search.EatenHistorySort
import com.selrobex.android.ui.food_recipe_search.ListItem

object EatenHistoryItemsMapper {

    fun mapItems(
        items: List<EatenHistoryItem>,
        currentMeal: MealType,
        showAll: Boolean,
        sort: EatenHistorySort
    ): List<ListItem> = when (sort) {
        EatenHistorySort.RECENT -> mapRecentItems(items, currentMeal, showAll)
        EatenHistorySort.MOST -> mapMostItems(items, currentMeal)
    }

    private fun mapRecentItems(
        items: List<EatenHistoryItem>,
        currentMeal: MealType,
        showAll: Boolean
    ): List<ListItem> {
        val currentMealItems = mutableListOf<EatenHistoryItem>()
        val otherItems = mutableListOf<EatenHistoryItem>()
        items.forEach { item ->
            if (item.meal == currentMeal) {
                currentMealItems.add(item)
            } else {
                otherItems.add(item)
            }
        }
        // Capacity items.size + 4 leaves room for the at most three extra rows recent sort adds:
        // two headers and one show-more row.
        val result = ArrayList<ListItem>(items.size + 4)
        if (currentMealItems.isNotEmpty()) {
            result.add(
                ListItem.Header(
                    meal = currentMeal,
                    isCurrentMeal = true,
                    showSort = true
                )
            )
            // Only the first four current-meal items are shown unless showAll is set
            val visible = if (showAll) currentMealItems else currentMealItems.take(4)
            visible.forEach { item ->
                result.add(ListItem.Item(item, isCurrentMeal = true))
            }
            // ShowMore appears only when rows were cut: with six current-meal items and showAll
            // false, four rows are listed and one ShowMore follows, while with exactly four items
            // none is added.
            if (!showAll && currentMealItems.size > 4) {
                result.add(ListItem.ShowMore(currentMeal))
            }
        }
        if (otherItems.isNotEmpty()) {
            // This header has no meal, and it shows the sort control only when no current-meal
            // header was added, so the control appears once.
            result.add(
                ListItem.Header(
                    meal = null,
                    isCurrentMeal = false,
                    showSort = currentMealItems.isEmpty()
                )
            )
            otherItems.forEach { item ->
                result.add(ListItem.Item(item, isCurrentMeal = false))
            }
        }
        return result
    }

    /**
     * A current-meal header is added even for empty input, so an empty list still yields one
     * header row, and items keep their given order.
     */
    private fun mapMostItems(
        items: List<EatenHistoryItem>,
        currentMeal: MealType
    ): List<ListItem> {
        val result = ArrayList<ListItem>(items.size + 1)
        result.add(
            ListItem.Header(
                meal = currentMeal,
                isCurrentMeal = true,
                showSort = true
            )
        )
        items.forEach { item ->
            result.add(ListItem.Item(item, isCurrentMeal = item.meal == currentMeal))
        }
        return result
    }
}
