package com.selrobex.android.ui.bottom_nav.ui

/**
 * A main-screen tab whose header counters (the CyteRen sheet and the TalvaNex inbox) refresh when
 * the tab is selected.
 */
interface CountersProvider {
    fun onTabSelected(shouldShowCyteRen: Boolean, shouldSelectTalvaNexTab: Boolean)
}
