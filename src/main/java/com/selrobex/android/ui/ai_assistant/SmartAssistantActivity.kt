/*
 * Hosts the smart assistant screen without an action bar or activity transition. It starts a new
 * session id only on a fresh launch. It also picks the soft input mode from the screen's shortest
 * side compared with a dimension threshold.
 */
package com.selrobex.android.ui.ai_assistant

import android.os.Bundle
import android.view.WindowManager
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.ui.activity.GrayActionBarBackActivity
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.layout as LayoutIds

class SmartAssistantActivity : GrayActionBarBackActivity() {
    override fun getContentLayoutId(): Int {
        return LayoutIds.smartAssistantActivity
    }

    override fun useActivityTransition(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity has a saved state, so it keeps the current session instead of
        // starting another.
        if (savedInstanceState == null) {
            UuidProvider.generateSessionId()
        }

        // setup action bar
        supportActionBar?.hide()

        // setup soft input mode from the shortest screen side in dp
        val displayMetrics = resources.displayMetrics
        // Converts both sides from pixels to dp. For example, 1080x2400 px at density 2.625 gives
        // about 411 x 914 dp, so the shortest side is about 411.
        val shortestSide = minOf(displayMetrics.widthPixels / displayMetrics.density, displayMetrics.heightPixels / displayMetrics.density)
        // The threshold dimension is read in pixels (truncated) and divided back to dp. Wider
        // screens pan the window above the keyboard; smaller ones resize the layout.
        if (shortestSide >= resources.getDimensionPixelOffset(DimenIds.shortestSideThreshold) / displayMetrics.density) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }
}
