/*
 * Single-method listener that receives a FiltersHelper through onResultSelected.
 */
package com.selrobex.android.ui.food_recipe_search;

public interface FoodRecipeSearchResultListener {
    void onResultSelected(FiltersHelper searchFilters);
}
