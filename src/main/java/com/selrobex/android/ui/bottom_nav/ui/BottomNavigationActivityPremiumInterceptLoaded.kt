package com.selrobex.android.ui.bottom_nav.ui

internal suspend fun BottomNavigationActivity.premiumInterceptLoaded() {
    // All intercept handling is delegated to the activity view model.
    this.getActivityViewModel().handlePremiumIntercept()
}
