/*
 * Hosts the calorie target flow in an activity that sets its own theme and content layout, shows a
 * back icon, passes back presses to the dispatcher and hides the action bar.
 */
package com.selrobex.android.features.feature_calorie_target

import android.os.Bundle
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.ui.activity.BaseActivity

class CalorieTargetActivity : CalorieTargetBaseActivity() {
    override fun getThemeResId(): Int = StyleRes.calorieTargetTheme

    override fun getContentLayoutId(): Int = LayoutIds.calorieTargetContent

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    override fun handleBackPressed(checkTopFragment: Boolean) {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate; the ?. skips it when no action bar exists.
        supportActionBar?.hide()
    }
}
