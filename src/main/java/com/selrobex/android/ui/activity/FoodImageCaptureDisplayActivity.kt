package com.selrobex.android.ui.activity

import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.R

class FoodImageCaptureDisplayActivity : CalorieTargetDataSource() {
    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.FoodImageCaptureDisplay
    override val themeResId: Int
        get() = R.style.defaultTheme

    override val contentLayoutId: Int
        get() = R.layout.foodImageCaptureDisplayContent

    override val iconType = IconType.Back
    /**
     * With checkTopFragment and an empty back stack, back goes through the dispatcher so enabled
     * callbacks get it before the default handling.
     */
    override fun popTopFragment(checkTopFragment: Boolean) {
        supportFragmentManager.let { fm ->
            if (checkTopFragment &&
                (fm.backStackEntryCount == 0)
            ) {
                onBackPressedDispatcher.onBackPressed()
            } else {
                super.popTopFragment(checkTopFragment)
            }
        }
    }
}
