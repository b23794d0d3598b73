/*
 * Hosts a screen in the basic_activity layout with a back icon. When the launch intent carries the
 * androidx.health permissions-rationale action, it first rewrites the intent extras so the screen
 * key points at the Terms screen.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.R.layout as LayoutIds

class BasicActivity: InjectedBaseActivity() {
    companion object {
        private const val LOG_TAG = "BasicActivity"
    }

    private fun redirectToTermsIfRationale() {
        intent.apply {
            if (action == "androidx.health.ACTION_SHOW_PERMISSIONS_RATIONALE") {
                putExtra("intent_screen_key", NavigatorRegistry.getInstance().getScreenInfo(
                    GlobalNavigatorKey.Terms).customOrdinal)
                putExtra("others_is_terms", false)
            }
        }
    }

    override fun getContentLayoutId(): Int = LayoutIds.basic_activity
    override fun getIconType(): BaseActivity.IconType =
        BaseActivity.IconType.Back
    val isSwipeBackEnabled: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before super.onCreate so the rewritten extras are already in the intent
        // when the base onCreate runs.
        redirectToTermsIfRationale()
        super.onCreate(savedInstanceState)
    }
}
