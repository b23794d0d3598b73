/*
 * Maps a tapped menu item to a tab index and selects it, but only while isStateSafe() holds;
 * otherwise the tap is ignored.
 */
package com.selrobex.android.ui.bottom_nav.ui

import android.view.MenuItem
import com.selrobex.android.ui.BottomNavTabMapper

internal suspend fun BottomNavigationActivity.setBottomNavTabSelected(item: MenuItem) {
    if (isStateSafe()) {
        val tabPosition: Int = BottomNavTabMapper.INSTANCE.indexOfTab(item.itemId)
        this.selectTab(tabPosition)
    }
}
