/*
 * Records a page-view event for the expired premium trial page.
 */
package com.selrobex.android.viewmodel

internal suspend fun FoodCaptureDisplayComposableViewModel.showExpiredPage() {
    avoHelper.saveData().trackPageViewPremiumTrialExpired()
}
