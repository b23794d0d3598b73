/*
 * Meal plan screen in its own content layout that plays slideIn/stay when opened and stay/slideOut
 * after the base back handling, instead of the activity transition.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import com.selrobex.android.R

class MealPlanActivity : BaseActivity() {
    override fun getContentLayoutId(): Int =
        R.layout.mealPlanContent

    override fun handleBackPressed(checkTopFragment: Boolean) {
        super.handleBackPressed(checkTopFragment)
        overridePendingTransition(R.anim.stay, R.anim.slideOut)
    }

    override fun useActivityTransition(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the opening animation is pending when the base creation
        // runs.
        overridePendingTransition(R.anim.slideIn, R.anim.stay)
        super.onCreate(savedInstanceState)
    }
}
