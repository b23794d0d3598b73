/*
 * Sealed set of row kinds for the history list: an optional-meal header, an eaten item, and a
 * show-more row.
 */
package com.selrobex.android.ui.food_recipe_search

import com.selrobex.android.cores.core_entity.domain.MealType

sealed interface ListItem {
    data class Header(val meal: MealType?, val isCurrentMeal: Boolean, val showSort: Boolean) :
        ListItem

    data class Item(val item: EatenHistoryItem, val isCurrentMeal: Boolean) : ListItem
    data class ShowMore(val meal: MealType) : ListItem
}
