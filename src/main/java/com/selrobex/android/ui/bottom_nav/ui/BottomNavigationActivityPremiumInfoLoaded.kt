package com.selrobex.android.ui.bottom_nav.ui

import androidx.fragment.app.Fragment
import com.selrobex.android.CompletionListener

/**
 * Premium info is applied first, so the fragment callback and tab refreshes see it.
 */
internal suspend fun BottomNavigationActivity.premiumInfoLoaded() {
    this.applyPremiumInfo()
    val fragment: Fragment? = this.getCurrentFragment()
    // Only a current fragment implementing CompletionListener is notified; otherwise this step is
    // skipped.
    val listener: CompletionListener? = (if (fragment is CompletionListener) fragment else null)
    if (listener != null) {
        listener.onCompleted()
    }

    hideLoadingScreen()
    this.refreshBottomNavigation()
    this.refreshPremiumTabs()
    this.updateTabsState()
}
