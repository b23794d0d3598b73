package com.selrobex.android.ui.activity

import android.os.Bundle

class MealPlanActivity : BaseActivity() {
    override val contentLayoutId: Int
        get() = AppResources.LayoutIds.mealPlanContent

    /**
     * Slides the screen out after the base pop while the previous one stays still; the slide-in is
     * set before super.onCreate.
     */
    override fun popTopFragment(checkTopFragment: Boolean) {
        super.popTopFragment(checkTopFragment)
        overridePendingTransition(AppResources.AnimIds.stay, AppResources.AnimIds.slideOut)
    }

    override fun useActivityTransition(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(AppResources.AnimIds.slideIn, AppResources.AnimIds.stay)
        super.onCreate(savedInstanceState)
    }
}
