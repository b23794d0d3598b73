/*
 * Shows the predicted goal date layout and never runs the base toolbar setup.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.R

class PredictedGoalDateActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.predicted_goal_date_layout
    }
    override fun setupToolbar() {

    }
}
