/*
 * Sets up the premium home screen's action bar and fills its title area from the fragment being
 * shown. When a fragment reports it can update the title, applyActionBarTitle asks it, if it is a
 * PremiumHomeFragment, for a title type. That title type then decides whether the new-title holder
 * view is visible and sets the subtitle text from the fragment's screen title.
 */
package com.selrobex.android.features.feature_my_premium.ui

import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import android.view.View
import android.widget.TextView
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment

class PremiumHomeActivity : BaseActivity() {

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.PremiumHome

    override fun getContentLayoutId(): Int = LayoutIds.contentContainer

    private fun applyActionBarTitle(f: AbstractFragment) {
        // Any fragment other than a PremiumHomeFragment, or one whose title type is null, returns
        // here and leaves the views unchanged.
        val titleType = (f as? PremiumHomeFragment)?.getActionBarTitleType() ?: return
        titleType.manageNewTitleHolderVisibility(findViewById<View>(ViewIds.newTitleHolder))
        // A null screen title is passed on as an empty string.
        titleType.customizeSubTitle(findViewById<TextView>(ViewIds.subTitle), f.getScreenTitle() ?: "")
    }

    /**
     * Only fragments whose canUpdateTitle() is true get their title applied; for any other
     * fragment the action bar is left unchanged.
     */
    override fun updateActionBarForFragment(fragment: AbstractFragment) {
        if (fragment.canUpdateTitle()) applyActionBarTitle(fragment)
    }
}
