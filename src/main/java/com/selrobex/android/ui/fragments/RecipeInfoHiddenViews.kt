/*
 * Builds a two-view list of the delete button and next icon, and both must be non-null.
 */
package com.selrobex.android.ui.fragments

import android.view.View

internal class RecipeInfoHiddenViews(fragment: CreateRecipeFragment) : ArrayList<View>() {
    init {
        add(fragment.deleteButton as View)
        add(fragment.nextIcon as View)
    }
}
