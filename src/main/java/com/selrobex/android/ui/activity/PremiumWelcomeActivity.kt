/*
 * Shows the premium description layout inside a GrayActionBarBackActivity.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.R

class PremiumWelcomeActivity : GrayActionBarBackActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.premium_description
    }
}
