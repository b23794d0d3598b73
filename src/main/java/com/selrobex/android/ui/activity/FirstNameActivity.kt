package com.selrobex.android.ui.activity

class FirstNameActivity : GrayActionBarBackActivity() {
    /**
     * Only the layout is set here; theme, back icon and transitions come from
     * GrayActionBarBackActivity.
     */
    override val contentLayoutId: Int
        get() = AppResources.LayoutIds.defaultContent
}
