/*
 * Premium home screen activity. When its fragment attaches and reports the header enabled, the
 * activity gives the fragment's header manager the header container and label views from the
 * activity layout, together with the fragment's label text.
 */
package com.selrobex.android.ui.activity

import android.view.View
import android.widget.TextView
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.fragments.PremiumHomeFragment

class PremiumHomeActivity : BaseActivity() {
    override fun getScreenType() = ScreenType.PremiumHome

    override fun getLayoutResource() = LayoutIds._layout_activity_premium_home

    override fun onFragmentAttached(fragment: PremiumHomeFragment) {
        // When the header is disabled, the header views are left as the layout defines them.
        if (fragment.isPremiumHeaderEnabled()) {
            this.showPremiumHeader(fragment)
        }
    }

    private fun showPremiumHeader(fragment: PremiumHomeFragment) {
        val premiumHeaderManager = fragment.getPremiumHeaderManager()
        premiumHeaderManager.setHeaderContainer(findViewById(ViewIds.premium_home__header_maincontainer))
        // The view with this id must be a TextView, or the cast fails.
        val premiumHome__header_label = findViewById<View>(ViewIds.premium_home__header_label) as TextView
        premiumHeaderManager.bindHeaderLabel(premiumHome__header_label, fragment.getHeaderLabel())
    }
}
