/*
 * Builds a three-entry view list from the recipe-numbers and recipe-info sections of the
 * fragment's binding, kept in the order added.
 */
package com.selrobex.android.ui.fragments

import android.view.View

internal class RecipeNumbersVisibleViews(fragment: CreateRecipeFragment) : ArrayList<View>() {
    init {
        add(fragment.binding.recipeNumbersSection)
        add(fragment.binding.recipeInfoSection)
        add(fragment.binding.recipeNumbersSection)
    }
}
