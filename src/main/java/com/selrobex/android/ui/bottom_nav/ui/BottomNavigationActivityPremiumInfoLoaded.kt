/*
 * Reacts to loaded premium info by setting up the premium fragment, then notifying the current
 * fragment, hiding the loader and refreshing tab state.
 */
package com.selrobex.android.ui.bottom_nav.ui

import androidx.fragment.app.Fragment
import com.selrobex.android.CompletionListener

internal suspend fun BottomNavigationActivity.onPremiumInfoLoaded() {
    this.setupPremiumFragment()
    val fragment: Fragment? = this.currentFragment
    // The notification is skipped when there is no current fragment or it is not a
    // CompletionListener.
    val listener: CompletionListener? = (if (fragment is CompletionListener) fragment else null)
    if (listener != null) {
        listener.onCompleted()
    }

    hideLoadingScreen()
    this.refreshBottomNavTabs()
    this.makeSureCorrectFragmentShowedInPremiumTab()
    this.updateBottomNavigationVisibility()
}
