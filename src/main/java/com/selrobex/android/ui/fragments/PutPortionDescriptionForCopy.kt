/*
 * Turns a portion amount into its display description and stores it in an Intent extra under
 * "foods_portion_description".
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_entity.domain.RecipeOverview

internal suspend fun RecipeDetailsFoodTabFragment.putPortionDescriptionForCopy(
    intent: Intent,
    portionAmount: Double
) {
    // requireContext throws if the fragment is not attached.
    val ctx = requireContext()
    val desc = RecipeOverview.getDisplayCurrentPortionDescription(ctx, portionAmount)
    intent.putExtra("foods_portion_description", desc)
}
