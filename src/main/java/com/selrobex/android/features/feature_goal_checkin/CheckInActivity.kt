/*
 * Supplies the check-in screen's theme, content layout and back-arrow icon to its base activity
 * and hides the action bar after the base setup in onCreate has run. Back presses go to the
 * platform back dispatcher whatever the checkTopFragment flag says.
 */
package com.selrobex.android.features.feature_goal_checkin

import android.os.Bundle
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.ui.activity.BaseActivity

/**
 * Hosts the goal check-in flow.
 */
class CheckInActivity : CheckInBaseActivity() {

    override fun getThemeResId(): Int = StyleRes.check_in_theme

    override fun getContentLayoutId(): Int = LayoutIds.activity_check_in

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    // Routes back presses through the activity's back dispatcher.
    override fun handleBackPressed(checkTopFragment: Boolean) {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the base setup has finished first, and the ?. skips hiding
        // when no action bar exists.
        supportActionBar?.hide()
    }
}
