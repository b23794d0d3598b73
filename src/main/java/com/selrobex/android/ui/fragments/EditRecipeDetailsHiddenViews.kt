/*
 * Builds, at construction, a view list holding the fragment's next button and its publish-details
 * section.
 */
package com.selrobex.android.ui.fragments

import android.view.View

internal class EditRecipeDetailsHiddenViews(fragment: CreateRecipeFragment) : ArrayList<View>() {
    init {
        add(fragment.nextButton as View)
        add(fragment.binding.publishDetailsSection)
    }
}
