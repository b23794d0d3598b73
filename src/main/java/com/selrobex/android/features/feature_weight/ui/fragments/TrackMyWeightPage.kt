/*
 * Logs a page view named "my_weight" through the object returned by avoHelper.saveData().
 */
package com.selrobex.android.features.feature_weight.ui.fragments

internal suspend fun WeightHistoryFragment.trackMyWeightPage() {
    avoHelper.saveData().trackPageViewGamificationInfo("my_weight")
}
