/*
 * Configures the premium intercept screen on top of PremiumInterceptActivityBase by overriding
 * hooks for theme, layout, toolbar icon, back handling, credential checks and transitions. After
 * base setup, it sets the screen orientation.
 */
package com.selrobex.feature_premium_revamp

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.style as StyleIds

open class PremiumInterceptActivity : PremiumInterceptActivityBase() {
    override fun getThemeResId(): Int = StyleIds.premium_intercept_theme

    @LayoutRes
    override fun getContentLayoutId(): Int = LayoutIds.premium_intercept_activity

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    /**
     * Ignores checkTopFragment and hands back handling to the dispatcher, which runs any enabled
     * OnBackPressedCallback before its default action.
     */
    override fun handleBackPressed(checkTopFragment: Boolean) {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun shouldCheckCredentials(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Base setup runs first; the orientation request that follows may make the system rotate
        // and recreate the activity.
        super.onCreate(savedInstanceState)

        // Portrait only on small screens, free rotation on large ones
        requestedOrientation =
            if (!UIUtils.isLargeScreen(this)) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun useActivityTransition(): Boolean = false
}
