/*
 * Shows a premium screen in a bottom-sheet-themed activity that hosts the IncludeHostBinding
 * layout. shouldOverrideTransitions returns true, so onCreate sets the enter animation before
 * super.onCreate, and back handling sets the exit animation. On tablet layouts it locks
 * orientation and skips the base toolbar setup. It also resizes and shifts the window and moves
 * the footer title, but only after the content view exists.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.selrobex.android.cores.core_utils.UIUtils
import app.ui.binding.IncludeHostBinding
import com.selrobex.android.R

class NewPremiumInterceptActivity : BaseActivity() {
    
    private var binding: IncludeHostBinding? = null

    override fun getThemeResId(): Int {
        return layoutId
    }

    private val layoutId = R.style.Theme_App_Light_PremiumBottomSheet

    override fun handleBackPressed(checkTopFragment: Boolean) {
        super.handleBackPressed(checkTopFragment)

        if (shouldOverrideTransitions()) {
            // Applied after the base back handling has run, as the counterpart of the enter
            // animation set in onCreate.
            overridePendingTransition(R.anim.stay, R.anim.hide_from_top)
        }
    }

    override fun onCreate(inst: Bundle?) {
        val isLargeScreen = UIUtils.isTabletLayout(this)
        lockOrientationForLargeScreen(isLargeScreen)
        if (shouldOverrideTransitions()) {
            overridePendingTransition(R.anim.show_from_top, R.anim.stay)
        }
        super.onCreate(inst)
        binding = IncludeHostBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // Must run after setContentView because it edits the footer title through binding; called
        // earlier, binding would still be null and the ?. calls would silently skip the title
        // changes.
        configureLargeScreenWindow(isLargeScreen)
    }

    override protected fun useActivityTransition(): Boolean {
        return false
    }

    override fun setupToolbar() {
        // Tablet layouts get no toolbar setup from the base class.
        if (UIUtils.isTabletLayout(this))
            return
        else
            super.setupToolbar()
    }

    private fun configureLargeScreenWindow(isLargeScreen: Boolean) {
        if (isLargeScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val params = window.attributes

            // The window is 552 dp wide. Its height is set to 688 dp only when the screen is wider
            // than 700 dp; otherwise the height in the window attributes is left unchanged.
            val width = UIUtils.dpToPx(this@NewPremiumInterceptActivity,552)

            params.width = width
            val screenWidth = UIUtils.getScreenWidth(this)

            if (screenWidth > UIUtils.dpToPx(this,700))
                params.height = UIUtils.dpToPx(this,688)

            params.y = -UIUtils.dpToPx(this,28) // Shift window upwards by 28 dp
            window.setAttributes(params)
            // The title is centred first, then shifted 18 dp to the right.
            binding?.footerBinding?.titleText?.gravity = Gravity.CENTER

            binding?.footerBinding?.titleText?.translationX = UIUtils.dpToPx(this,18).toFloat()
        }
    }

    private fun shouldOverrideTransitions(): Boolean {
        return true
    }

    private fun lockOrientationForLargeScreen(isLargeScreen: Boolean) {
        if (isLargeScreen) {
            setRequestedOrientation(1)
        }
    }
}
