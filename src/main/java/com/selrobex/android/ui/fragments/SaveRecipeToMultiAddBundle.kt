/*
 * Puts the recipe's display portion description for the given amount into the bundle as
 * "foods_portion_description". requireContext throws if the fragment is detached.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.RecipeOverview

internal suspend fun FoodInfoFragment.saveRecipeToMultiAddBundle(localBundle: Bundle, amount: Double) {
    requireContext().let {
        localBundle.putString(
            "foods_portion_description",
            RecipeOverview.getDisplayCurrentPortionDescription(it, amount)
        )
    }
}
