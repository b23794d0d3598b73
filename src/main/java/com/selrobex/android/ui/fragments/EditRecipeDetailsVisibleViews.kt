/*
 * Builds, at construction, a view list of the next icon, the delete button and four binding
 * sections, in that order.
 */
package com.selrobex.android.ui.fragments

import android.view.View

internal class EditRecipeDetailsVisibleViews(fragment: CreateRecipeFragment) : ArrayList<View>() {
    init {
        // Both casts need a non-null view when this list is constructed.
        add(fragment.nextIcon as View)
        add(fragment.deleteButton as View)
        add(fragment.binding.recipeInfoSection)
        add(fragment.binding.recipeNumbersSection)
        add(fragment.binding.recipeDetailsSection)
        add(fragment.binding.extraDetailsSection)
    }
}
