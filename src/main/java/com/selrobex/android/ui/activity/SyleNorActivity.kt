/*
 * Hosts a screen in the default content layout with a back icon and its own open and close
 * animations instead of the activity transition. Subclasses can turn the animations off through
 * hasTransitionAnimation. A new intent that carries an integer screen key launches the registry's
 * matching navigator with a copy of the extras.
 */
package com.selrobex.android.ui.activity

import android.content.Intent
import android.os.Bundle
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.R

open class SyleNorActivity : BaseActivity() {
    override fun getContentLayoutId(): Int =
        R.layout.defaultContent

    override fun getIconType(): BaseActivity.IconType? = BaseActivity.IconType.Back
    /**
     * Gates both the opening animation in onCreate and the back animation in handleBackPressed.
     */
    protected open val hasTransitionAnimation = true

    override fun handleBackPressed(checkTopFragment: Boolean) {
        super.handleBackPressed(checkTopFragment)
        if (hasTransitionAnimation) {
            // Runs after the base back handling, and only when the flag is true.
            overridePendingTransition(R.anim.backEnter, R.anim.backExit)
        }
    }

    override fun useActivityTransition(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        if (hasTransitionAnimation) {
            // Set before super.onCreate so the opening animation is pending when base creation
            // runs.
            overridePendingTransition(R.anim.openEnter, R.anim.openExit)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.extras?.let {
            // A missing key reads as Int.MIN_VALUE, which is treated as no request, so nothing is
            // launched.
            val screenKey = it.getInt("intent_screen_key", Int.MIN_VALUE)
            if (screenKey != Int.MIN_VALUE) {
                launchNavigator(
                    NavigatorRegistry.getInstance().findByCustomOrdinal(screenKey),
                    Intent().putExtras(it)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
