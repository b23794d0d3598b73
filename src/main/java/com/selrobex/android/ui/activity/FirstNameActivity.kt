/*
 * First name screen: the gray back-icon screen with the default content layout.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.R

class FirstNameActivity : GrayActionBarBackActivity() {
    override fun getContentLayoutId(): Int =
        R.layout.defaultContent
}
