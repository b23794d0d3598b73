/*
 * Sets up a BaseActivity screen with no navigation icon: the action bar uses the CommonNoNavIcon
 * layout, the content uses the common activity layout, and icon type changes are ignored.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.selrobex.android.R.anim as AnimIds
import com.selrobex.android.R.layout as ResourceIds
import com.selrobex.android.ui.ActionBarLayoutType

class SubscriptionProductsNoNavigationIconActivity : BaseActivity() {

    override fun setIconType(iconType: BaseActivity.IconType?) {
        // There is no nav icon
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.CommonNoNavIcon

    @LayoutRes
    override fun getContentLayoutId(): Int {
        return ResourceIds.commonActivityLayout
    }

    fun usesDefaultNavigation(): Boolean {
        return false
    }

    /**
     * Returns false, so the slide animations in onCreate and handleBackPressed never run.
     */
    private fun useCustomTransition() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The entry animation is set before super.onCreate, while the exit animation in
        // handleBackPressed is set after its super call.
        if (useCustomTransition()) overridePendingTransition(AnimIds.animSlideInLeft, AnimIds.animHold)
        super.onCreate(savedInstanceState)
    }

    override fun handleBackPressed(checkTopFragment: Boolean) {
        super.handleBackPressed(checkTopFragment)
        if (useCustomTransition()) overridePendingTransition(AnimIds.animHold, AnimIds.animSlideOutRight)
    }
}
