package com.selrobex.android.features.feature_my_premium.ui

import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment

class PremiumHomeActivity : BaseActivity() {

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.PremiumHome

    override fun getContentLayoutId(): Int = LayoutIds.contentContainer

    private fun applyActionBarTitle(f: AbstractFragment) {
        val titleType = f.getActionBarTitleType()
        // The new-title holder's visibility is set before the subtitle text, and both views come
        // from this activity's layout.
        titleType.manageNewTitleHolderVisibility(findViewById(ViewIds.newTitleHolder))
        titleType.customizeSubTitle(findViewById(ViewIds.subTitle), f.getScreenTitle())
    }

    /**
     * Only fragments whose shouldUpdateActionBar() is true get their title applied; for any other
     * fragment the action bar is left unchanged.
     */
    override fun updateActionBarForFragment(fragment: AbstractFragment) {
        if (fragment.shouldUpdateActionBar()) applyActionBarTitle(fragment)
    }
}
