/*
 * Food image display screen with the default theme and its own action bar layout. When
 * checkTopFragment is true and the fragment back stack is empty, it routes back through the
 * back-press dispatcher; every other case goes to the base handling.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.R

class FoodImageCaptureDisplayActivity : InjectedFoodImageDisplayActivity() {
    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.FoodImageCaptureDisplay
    override fun getThemeResId(): Int =
        R.style.defaultTheme

    override fun getContentLayoutId(): Int =
        R.layout.foodImageCaptureDisplayContent

    override fun getIconType(): BaseActivity.IconType? = IconType.Back
    override fun handleBackPressed(checkTopFragment: Boolean) {
        supportFragmentManager.let { fm ->
            if (checkTopFragment &&
                (fm.backStackEntryCount == 0)
            ) {
                // Goes through the dispatcher, so registered back callbacks get the press instead
                // of the base back handling.
                onBackPressedDispatcher.onBackPressed()
            } else {
                super.handleBackPressed(checkTopFragment)
            }
        }
    }
}
