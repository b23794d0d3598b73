package com.selrobex.android.ui.bottom_nav.ui

import com.selrobex.android.cores.core_common_utils.utils.NavScreenInfo
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.ui.BottomNavTabMapper
import com.selrobex.android.R.id as ViewIds

internal suspend fun BottomNavigationActivity.selectLastChosenTab(lastTab: NavScreenInfo?) {
    // A null last tab leaves the current selection untouched.
    val navScreenInfo = lastTab ?: return
    val lastTabPosition = BottomNavTabMapper.toMenuItemId(navScreenInfo.fetchIndexInBottomNav())
    // Non-premium tabs are restored directly, without any access check.
    if (lastTabPosition != ViewIds.premiumTabItem) {
        getBinding().bottomNav.setSelectedItemId(lastTabPosition)
    } else {
        val isPremium = this.checkPremiumAccess()
        if (!isPremium) {
            // Without premium access fall back to the Me tab and remember it
            getBinding().bottomNav.setSelectedItemId(ViewIds.meTabItem)
            // The Me tab is saved, so later restores don't retry the premium tab.
            val dataStore = this.getDataStoreManager()
            dataStore.saveSelectedTab(this.applicationContext, BottomNavTab.Me)
        } else {
            getBinding().bottomNav.setSelectedItemId(lastTabPosition)
        }
    }
}
