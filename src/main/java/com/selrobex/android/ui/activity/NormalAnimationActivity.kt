/*
 * Shows the normal animation layout with the base activity transition turned off.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.R

class NormalAnimationActivity : BaseActivity() {

    protected override fun getContentLayoutId() = R.layout.tb_normal_animation


    override fun useActivityTransition(): Boolean {
        return false
    }

}
