/*
 * Navigates through the holder's navigator, if one is set, with an Intent whose "came_from" extra
 * marks the diary footer as the source.
 */
package com.selrobex.android.adapter

import android.content.Intent
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment

internal suspend fun FoodJournalAdapter.QuickButtonsViewHolder.goToMealPlannerWithSourceCoroutine() {
    mealPlannerNavigator?.navigateWithSource(
        Intent().putExtra(
            "came_from", NewPremiumInterceptFragment.CameFromSource.DIARY_FOOTER
        )
    )
}
