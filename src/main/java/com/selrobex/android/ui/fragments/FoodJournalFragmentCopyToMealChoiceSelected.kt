/*
 * Maps a chosen meal label back to an enabled meal type. If the current day has any entries, it
 * passes an intent with that type's local id and its entry count to onNoOpNavigation.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_entity.domain.MealType

internal suspend fun FoodJournalFragment.copyToMealChoiceSelected(availableChoices: Array<String>, index: Int) {
    val context = requireContext()
    val selectedMealType = availableChoices[index]
    var copiedMealType = MealType.Breakfast

    for (mealType in MealType.getSortedEnabledTypes(context)) {
        // The first enabled type, in sorted order, whose label appears within the chosen string is
        // used; Breakfast is kept if none matches.
        if (selectedMealType.contains(mealType.toString(context) ?: "")) {
            copiedMealType = mealType
            break
        }
    }

    // Nothing to copy when the current day has no entries
    if ((journalDay?.entries2?.size ?: 0) > 0) {
        val selectedMealTypeId = copiedMealType.localOrdinal
        val intent = Intent()
            .putExtra("foods_meal_type_local_id", selectedMealTypeId)
            .putExtra("others_copy_meal_count", journalDay?.entries2?.count { it.getMealType() == copiedMealType } ?: 0)
        onNoOpNavigation(intent)
    }
}
