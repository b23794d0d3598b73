/*
 * Tags an intent's came_from extra with the diary meal-headings source, then hands it to
 * goCustomiseMealHeadings.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent

internal suspend fun FoodJournalFragment.goCustomMealHeadings() {
    val intent = Intent()
        .putExtra(
            "came_from",
            NewPremiumInterceptFragment.CameFromSource.DIARY_MEAL_HEADINGS
        )
    goCustomiseMealHeadings(intent)
}
