/*
 * Rebuilds the current day's meal types from a day loaded without entries, pushes them to the view
 * model, then finishes loading.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.util.Utils

suspend fun FoodJournalFragment.energyMeasureUpdated() {
    // The configured first day of week decides which day is fetched; the result can be null.
    val journalDay = RecipeJournalDay.getDayWithoutEntries(
        requireContext(), GeneralUtilsHolder.instance.firstDayOfWeek
    )
    // If the day is null, the helper receives null eaten meals and the combining call receives a
    // null day.
    getViewModel().updateMealTypes(
        MealType.provideMealTypesPresentInSelectedDay(
            journalDay,
            Utils.provideMealTypesPresentInCurrentSelectedDay(
                requireContext(),
                eatenMeals = journalDay?.mealTypes
            )
        )
    )
    onFinishLoading()
}
