/*
 * Food image capture screen with its own theme, action bar layout and content. On back it pops its
 * own fragment back stack one entry at a time, and the base back handling runs only once that
 * stack is empty.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R

open class FoodImageCaptureActivity : InjectedFoodImageCaptureActivity() {
    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.FoodImageCapture
    override fun getThemeResId(): Int =
        R.style.foodImageCaptureTheme

    override fun getContentLayoutId(): Int =
        R.layout.foodImageCaptureContent

    override fun getIconType(): BaseActivity.IconType? = IconType.Back
    override fun handleBackPressed(checkTopFragment: Boolean) {
        supportFragmentManager.let { fm ->
            if (fm.backStackEntryCount >= 1) {

                // The newest entry's name is used as the fragment tag, so the lookup finds the
                // fragment only if it was added with a tag equal to its back stack name.
                val fragmentTag = fm.getBackStackEntryAt(
                    fm.backStackEntryCount - 1
                ).name

                val fragment = fm.findFragmentByTag(
                    fragmentTag
                )

                // A missing fragment, or one that is not an AbstractFragment, gives null and never
                // blocks the pop.
                val absFragment = fragment as? AbstractFragment

                // When checkTopFragment is set, a top AbstractFragment that handles the back press blocks
                // the pop and nothing changes.
                if (checkTopFragment &&
                    absFragment != null &&
                    absFragment.handleBackPress()
                ) {
                    return
                }

                hideLoadingScreen()
                // Pops synchronously: with two entries, index 1 is checked and removed before this
                // method returns, leaving one.
                fm.popBackStackImmediate()
            } else {
                super.handleBackPressed(checkTopFragment)
            }
        }
    }

    override fun useActivityTransition(): Boolean = false
    companion object {
        private const val TAG: String = "FoodImageCaptureActivity"
    }
}
