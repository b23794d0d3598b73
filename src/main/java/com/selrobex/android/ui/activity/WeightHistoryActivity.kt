package com.selrobex.android.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.selrobex.android.R.anim as AnimIds
import com.selrobex.android.R.layout as ResourceIds
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry

open class WeightHistoryActivity: BaseActivity() {

    interface ScreenKeyListener {
        fun onArgumentsReceived(arguments: Bundle)
    }

    /**
     * One listener at a time: setScreenKeyListener replaces it, and null clears it.
     */
    private var extrasListener: ScreenKeyListener? = null

    @LayoutRes
    override fun getContentLayoutId(): Int {
        return ResourceIds.commonActivityLayout
    }

    /**
     * Open so subclasses can enable the fade and slide transitions.
     */
    protected open fun useCustomTransition() = false

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    fun setScreenKeyListener(listener: ScreenKeyListener?) {
        extrasListener = listener
    }

    override fun handleBackPressed(checkTopFragment: Boolean) {
        super.handleBackPressed(checkTopFragment)
        if (useCustomTransition()) overridePendingTransition(AnimIds.animFadeIn, AnimIds.animFadeOut)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (useCustomTransition()) overridePendingTransition(AnimIds.animSlideInRight, AnimIds.animSlideOutLeft)
        super.onCreate(savedInstanceState)
    }

    /**
     * Only extras carrying "intent_screen_key" trigger navigation. Int.MIN_VALUE marks the key as
     * absent, so that value can never select a screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The listener sees the extras before launchNavigator runs. The extras are copied into a fresh
        // Intent, so the incoming intent's action and data are not passed on.
        intent.extras?.let {
            val screenKey = it.getInt("intent_screen_key", Int.MIN_VALUE)
            if (screenKey != Int.MIN_VALUE) {
                // Pass the extras to the listener if available
                extrasListener?.onArgumentsReceived(it)
                // Navigate to the screen for this key
                launchNavigator(NavigatorRegistry.getInstance().findByCustomOrdinal(screenKey), Intent().putExtras(it))
            }
        }
    }

    fun usesDefaultNavigation(): Boolean = false
}
