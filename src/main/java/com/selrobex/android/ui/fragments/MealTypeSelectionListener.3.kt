/*
 * Passes a meal type picked in the chooser dialog to the provider's recipe journal entry, and does
 * nothing while that entry is null.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.dialogs.MealTypeChooseDialog

class MealTypeSelectionListener(
    private val entryProvider: RecipeInteractionFragment.RecipeDetailsProvider
) : MealTypeChooseDialog.MealTypeChangedListener {
    override fun onMealTypeChanged(mealType: IMealType) {
        entryProvider.recipeJournalEntry?.run {
            meal = mealType
        }

    }
}
