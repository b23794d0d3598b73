/*
 * Applies a meal type picked in MealTypeChooseDialog to the wrapped journal entry by calling
 * setMeal on it. The change therefore lands on the same entry object the listener was built with.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.dialogs.MealTypeChooseDialog

internal class RecipeJournalMealTypeListener(
    private val entry: RecipeJournalEntry
) : MealTypeChooseDialog.MealTypeChangedListener {
    override fun onMealTypeChanged(mealType: IMealType) {
        entry.setMeal(mealType)
    }
}
