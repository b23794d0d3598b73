/*
 * Single-method listener interface whose onSortClicked takes no arguments.
 */
package com.selrobex.android.ui.food_recipe_search;

public interface FoodRecipeSearchBackListener {
    void onSortClicked();
}
