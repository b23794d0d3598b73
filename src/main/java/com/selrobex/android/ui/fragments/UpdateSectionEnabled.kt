/*
 * Enables a section's title view only when the section is available and the view model's
 * hasRecipeChanged returns true; otherwise the view is disabled.
 */
package com.selrobex.android.ui.fragments

import android.widget.TextView

internal suspend fun updateSectionEnabled(
    view: TextView,
    section: CreateRecipeFragment.Section,
    createRecipeFragment: CreateRecipeFragment,
) {
    if (!section.isSectionAvailable(createRecipeFragment)) {
        view.isEnabled = false
    } else {
        view.isEnabled = createRecipeFragment.getCreateRecipeViewModel().hasRecipeChanged()
    }
}
