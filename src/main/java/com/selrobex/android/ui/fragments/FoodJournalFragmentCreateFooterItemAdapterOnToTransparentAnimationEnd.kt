/*
 * Passes the selected meal straight to bindMealType, adding no logic of its own.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.IMealType

internal suspend fun FoodJournalFragment.onToTransparentAnimationEnd(selectedMeal: IMealType) {
    bindMealType(selectedMeal)
}
