/*
 * Builds a one-view list that holds only the recipe-info section.
 */
package com.selrobex.android.ui.fragments

import android.view.View

internal class RecipeInfoVisibleViews(fragment: CreateRecipeFragment) : ArrayList<View>() {
    init {
        add(fragment.binding.recipeInfoSection)
    }
}
