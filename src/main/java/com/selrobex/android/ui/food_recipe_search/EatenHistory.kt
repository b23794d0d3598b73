/*
 * Holds two lists, rows and all items, whose elements may be any type.
 */
package com.selrobex.android.ui.food_recipe_search

data class EatenHistory(
    val rows: List<*>,
    val allItems: List<*>,
)
