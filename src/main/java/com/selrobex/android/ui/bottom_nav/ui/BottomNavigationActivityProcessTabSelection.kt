/*
 * Forwards a tab selection to the activity's overload that takes only the position, ignoring the
 * given context.
 */
package com.selrobex.android.ui.bottom_nav.ui

import android.content.Context

internal suspend fun BottomNavigationActivity.processTabSelection(
    context: Context,
    tabPosition: Int,
) {
    this.processTabSelection(tabPosition)
}
