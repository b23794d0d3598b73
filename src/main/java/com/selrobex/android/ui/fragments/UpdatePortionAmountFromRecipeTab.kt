/*
 * Writes the recipe tab's portion amount into ref, else 0.0.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodInfoFragment.updatePortionAmountFromRecipeTab(ref: kotlin.jvm.internal.Ref.DoubleRef) {
    ref.element = binding?.recipeTab?.getPortionAmount() ?: 0.0
}
