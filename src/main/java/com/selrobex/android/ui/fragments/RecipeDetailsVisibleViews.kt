/*
 * Builds a view list of the info, numbers and details sections. The extra-details section comes
 * first, but only when the recipe is non-null and reports extra details.
 */
package com.selrobex.android.ui.fragments

import android.view.View

internal class RecipeDetailsVisibleViews(fragment: CreateRecipeFragment) : ArrayList<View>() {
    init {
        if (fragment.viewModel.recipe?.hasExtraDetails() == true) add(fragment.binding.extraDetailsSection)
        add(fragment.binding.recipeInfoSection)
        add(fragment.binding.recipeNumbersSection)
        add(fragment.binding.recipeDetailsSection)
    }
}
