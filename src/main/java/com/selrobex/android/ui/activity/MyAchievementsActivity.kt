package com.selrobex.android.ui.activity

/**
 * Theme, back icon and disabled transitions come from GrayActionBarBackActivity.
 */
class MyAchievementsActivity : GrayActionBarBackActivity() {
    override val contentLayoutId: Int
        get() = AppResources.LayoutIds.defaultContent
}
