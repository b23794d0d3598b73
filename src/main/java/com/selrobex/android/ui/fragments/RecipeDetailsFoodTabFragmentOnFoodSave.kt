package com.selrobex.android.ui.fragments

/**
 * Marks the portion as changed when the eat tab's amount differs from the initial one.
 */
internal suspend fun RecipeDetailsFoodTabFragment.onFoodSave(isOpenedFromDiaryEntry: Boolean) {
    // A zero initial amount skips the comparison, so the portion is never marked changed from it.
    initialPortionAmount.takeIf { it != 0.0 }?.let {
        if (it != binding.recipeEatTab.fetchPortionAmount()) {
            setPortionChanged(true)
        }
    }
    if (isOpenedFromDiaryEntry && isEntryEdited()) {
        refreshDiaryEntry()
    }
}
