/*
 * Passes an empty Intent to the holder's navigator, if one is set.
 */
package com.selrobex.android.adapter

import android.content.Intent

internal suspend fun FoodJournalAdapter.QuickButtonsViewHolder.goToMealPlannerClickedCoroutine() {
    mealPlannerNavigator?.navigate(Intent())
}
