package com.selrobex.android.ui.bottom_nav.ui

internal suspend fun BottomNavigationActivity.onPremiumInterceptLoaded() {
    // Once the intercept is loaded, a pending deep link to it is opened.
    this.openPremiumInterceptFromDeepLink()
}
