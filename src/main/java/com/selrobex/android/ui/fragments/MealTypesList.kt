/*
 * Finds the journal day from the view model's context and the configured first day of the week,
 * then asks MealType for the meal types present in that day.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.util.Utils

/**
 * Loads the meal types present in the currently selected journal day.
 */
private class MealTypesList(private val model: FoodAndRecipeSearchComposeViewModel) {

    suspend operator fun invoke(): List<com.selrobex.android.cores.core_entity.domain.MealType> {
        // The day may be null, as the safe call below shows, and then null meal types reach the
        // utility.
        val day = com.selrobex.android.cores.core_entity.domain.RecipeJournalDay.findRecipeJournalDay(
            model.context,
            GeneralUtilsHolder.getGeneralUtils().getFirstDayOfWeek()
        )
        // Both the day and the list that the utility derives from its meal types are passed in.
        return com.selrobex.android.cores.core_entity.domain.MealType
            .provideMealTypesPresentInSelectedDay(
                day,
                Utils.provideMealTypesPresentInCurrentSelectedDay(model.context, day?.getMealTypes())
            )
    }
}
