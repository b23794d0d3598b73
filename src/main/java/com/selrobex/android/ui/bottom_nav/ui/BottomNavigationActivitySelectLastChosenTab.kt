/*
 * Restores the saved bottom navigation tab. The saved index is mapped to a menu item id and
 * selected, but the Premium tab needs premium access; without it, Me is selected and saved
 * instead.
 */
package com.selrobex.android.ui.bottom_nav.ui

import com.selrobex.android.cores.core_common_utils.utils.NavScreenInfo
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.ui.BottomNavTabMapper
import com.selrobex.android.R.id as ViewIds

internal suspend fun BottomNavigationActivity.applyLastChosenTab(lastChosenTab: NavScreenInfo?) {
    // Null means no tab was saved, so the current selection stays.
    val navScreenInfo = lastChosenTab ?: return
    val lastTabPosition = BottomNavTabMapper.INSTANCE.tabIdOf(navScreenInfo.fetchIndexInBottomNav())
    if (lastTabPosition != BottomNavTab.Premium.fetchTabId()) {
        binding.navigationView.setSelectedItemId(lastTabPosition)
    } else {
        // Premium status is checked only for the Premium tab, so other tabs never consult it.
        val isPremium = this.isPremium()
        if (!isPremium) {
            // Without premium access fall back to the Me tab and remember it
            binding.navigationView.setSelectedItemId(BottomNavTab.Me.fetchTabId())
            val dataStore = this.dataStoreManager
            dataStore.setBottomNavigationLastTabId(this.applicationContext, BottomNavTab.Me)
        } else {
            binding.navigationView.setSelectedItemId(lastTabPosition)
        }
    }
}
