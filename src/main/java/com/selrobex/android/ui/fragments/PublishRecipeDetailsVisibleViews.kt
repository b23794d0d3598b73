/*
 * Builds a view list of five binding sections, then the save and publish buttons only when they
 * are non-null, so it holds five to seven views.
 */
package com.selrobex.android.ui.fragments

import android.view.View

internal class PublishRecipeDetailsVisibleViews(fragment: CreateRecipeFragment) : ArrayList<View>() {
    init {
        add(fragment.binding.publishDetailsSection)
        add(fragment.binding.recipeInfoSection)
        add(fragment.binding.recipeNumbersSection)
        add(fragment.binding.recipeDetailsSection)
        add(fragment.binding.extraDetailsSection)
        fragment.saveButton?.let { add(it) }
        fragment.publishButton?.let { add(it) }
    }
}
