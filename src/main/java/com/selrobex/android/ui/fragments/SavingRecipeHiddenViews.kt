/*
 * Builds a three-view list of the next button, delete button and next icon, and all three must be
 * non-null.
 */
package com.selrobex.android.ui.fragments

import android.view.View

internal class SavingRecipeHiddenViews(fragment: CreateRecipeFragment) : ArrayList<View>() {
    init {
        add(fragment.nextButton as View)
        add(fragment.deleteButton as View)
        add(fragment.nextIcon as View)
    }
}
