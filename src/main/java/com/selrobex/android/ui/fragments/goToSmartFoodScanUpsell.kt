/*
 * Starts premium-or-login with an intent naming the smart food scan upsell as its origin.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent

internal suspend fun AbstractFragment.goToSmartFoodScanUpsell() {
    goToPremiumOrLogin(
        Intent().putExtra(
            "came_from_string",
            "smart_food_scan_upsell"
        )
    )
}
