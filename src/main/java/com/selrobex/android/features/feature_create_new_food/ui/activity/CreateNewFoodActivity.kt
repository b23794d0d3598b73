/*
 * Sets up the new-food screen's theme, content layout and back icon, turns off activity
 * transitions, and changes back handling when no fragment is stacked.
 */
package com.selrobex.android.features.feature_create_new_food.ui.activity

import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.ui.activity.BaseActivity

class CreateNewFoodActivity: BaseActivity() {
    override fun getThemeResId(): Int {
        return StyleRes.createNewFoodTheme
    }

    override fun getContentLayoutId(): Int {
        return LayoutIds.createNewFoodActivity
    }

    override fun getIconType(): IconType {
        return IconType.Back
    }

    override fun handleBackPressed(checkTopFragment: Boolean) {
        // With an empty fragment back stack and checkTopFragment set, back goes to the dispatcher;
        // otherwise, such as with one stacked fragment, the base handling runs.
        if (supportFragmentManager.backStackEntryCount == 0 && checkTopFragment) {
            this.onBackPressedDispatcher.onBackPressed()
        } else {
            super.handleBackPressed(checkTopFragment)
        }
    }

    override fun useActivityTransition(): Boolean {
        return false
    }
}
