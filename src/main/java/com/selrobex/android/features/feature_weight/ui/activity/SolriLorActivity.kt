/*
 * Shows the weigh-in layout with a cancel icon, and shows or hides a root loading view whenever
 * the base activity asks for the loading screen.
 */
package com.selrobex.android.features.feature_weight.ui.activity

import android.view.View
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.BottomNavigationItemNoSlideInAnimActivity
import com.selrobex.android.R

class SolriLorActivity : BottomNavigationItemNoSlideInAnimActivity() {

    override fun getContentLayoutId(): Int = R.layout.activity_weigh_in

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Cancel

    private fun setLoadingVisible(value: Boolean) {
        val rootLoadingView = findViewById<View>(R.id.rootLoadingView)
        // If the layout has no rootLoadingView, the null-safe call makes both show and hide do
        // nothing, and GONE also frees the view's space.
        rootLoadingView?.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun showLoadingScreen() {
        setLoadingVisible(true)
    }

    override fun hideLoadingScreen() {
        setLoadingVisible(false)
    }
}
