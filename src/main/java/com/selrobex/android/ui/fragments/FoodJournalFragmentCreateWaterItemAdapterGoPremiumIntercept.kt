/*
 * Builds an intent whose came_from extra names the diary water source and passes it to
 * toggleBenefitsFlag.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent

internal suspend fun FoodJournalFragment.goPremiumIntercept() {
    val intent = Intent()
        .putExtra(
            "came_from",
            NewPremiumInterceptFragment.CameFromSource.DIARY_WATER
        )
    toggleBenefitsFlag(intent)
}
