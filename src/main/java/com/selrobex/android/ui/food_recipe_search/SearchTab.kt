/*
 * Three search tabs: history, food and recipes, in that order.
 */
package com.selrobex.android.ui.food_recipe_search

enum class SearchTab { HISTORY, FOOD, RECIPES }
