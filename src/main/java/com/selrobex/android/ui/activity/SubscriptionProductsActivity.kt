/*
 * Shows the subscription products layout with a cancel icon, sliding in from the bottom when
 * opened and sliding down on back.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import com.selrobex.android.R.anim as AnimIds
import com.selrobex.android.R.layout as LayoutIds

class SubscriptionProductsActivity : BaseActivity() {

    override fun useActivityTransition(): Boolean = false
    /**
     * Always true, so both slide animations below always run.
     */
    private fun isCustomTransitionEnabled() = true
    override fun getIconType(): IconType =
        IconType.Cancel
    override fun getContentLayoutId(): Int =
        LayoutIds.SUBSCRIPTION_PRODUCTS

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter animation is requested before the base onCreate runs.
        if (isCustomTransitionEnabled()) {
            overridePendingTransition(
                AnimIds.SLIDE_UP,
                AnimIds.NONE
            )
        }
        super.onCreate(savedInstanceState)
    }

    override fun handleBackPressed(checkTopFragment: Boolean) {
        // The exit animation is requested only after the base back handling has run.
        super.handleBackPressed(checkTopFragment)
        if (isCustomTransitionEnabled()) {
            overridePendingTransition(
                AnimIds.NONE,
                AnimIds.SLIDE_DOWN
            )
        }
    }
}
