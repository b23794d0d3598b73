/*
 * Accepts badge refresh notifications, but the handler body is empty.
 */
package com.selrobex.android.ui.bottom_nav.ui

internal suspend fun BottomNavigationActivity.onRefreshBadgeReceived() {
}
