/*
 * Builds a view list that always holds the next button, and holds the next icon and delete button
 * only when they are non-null.
 */
package com.selrobex.android.ui.fragments

import android.view.View

internal class PublishRecipeDetailsHiddenViews(fragment: CreateRecipeFragment) : ArrayList<View>() {
    init {
        add(fragment.nextButton as View)
        fragment.nextIcon?.let { add(it) }
        fragment.deleteButton?.let { add(it) }
    }
}
