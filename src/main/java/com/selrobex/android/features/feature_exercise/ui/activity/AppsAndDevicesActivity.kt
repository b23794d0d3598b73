/*
 * Shows its content in the shared activity_content layout and returns false from
 * useActivityTransition to switch off BaseActivity's activity transition.
 */
package com.selrobex.android.features.feature_exercise.ui.activity

import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.ui.activity.BaseActivity

class AppsAndDevicesActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return LayoutIds.activity_content
    }

    override fun useActivityTransition(): Boolean {
        return false
    }
}
