/*
 * Shows a premium home screen built on NavigationIcons with its own layout and screen name. When a
 * PremiumFragment finishes loading, it fills the header image and text through that fragment's
 * headerBinder, using the fragment's headerText as the text.
 */
package com.selrobex.android.features.feature_my_premium.activity

import android.view.View
import android.widget.TextView
import com.selrobex.android.R.layout as Layouts
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.ScreenName
import com.selrobex.android.ui.activity.NavigationIcons
import com.selrobex.android.ui.fragments.PremiumFragment

internal class PremiumHomeActivity : NavigationIcons() {

    override fun layoutResId(): Int = Layouts.premiumHomeActivity

    private fun bindHeader(fragment: PremiumFragment) {
        fragment.headerBinder.run {
            bindImage(findViewById(ViewIds.headerImageView))
            (findViewById<View>(ViewIds.headerTextView) as TextView).also { tv ->
                bindText(tv, fragment.headerText)
            }
        }
    }

    /**
     * Header views are left untouched unless isShowingHeader is true.
     */
    override fun onFragmentLoaded(fragment: PremiumFragment) {
        if (fragment.isShowingHeader) bindHeader(fragment)
    }

    override fun screenName(): ScreenName = ScreenName.PremiumHome

}
