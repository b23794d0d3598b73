/*
 * Turns a portion amount into its display description and stores it as a Bundle string under
 * "foods_portion_description".
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.RecipeOverview

internal suspend fun RecipeDetailsFoodTabFragment.putPortionDescriptionForMultiAdd(
    bundle: Bundle,
    portionAmount: Double
) {
    // requireContext throws if the fragment is not attached.
    val ctx = requireContext()
    val desc = RecipeOverview.getDisplayCurrentPortionDescription(ctx, portionAmount)
    bundle.putString("foods_portion_description", desc)
}
