/*
 * Sets up the data consent host activity through base-class hooks: the dataConsent theme, the
 * data_consent layout, a back icon and no activity transition.
 */
package com.selrobex.android.ui.data_consent.ui

import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.R

open class DataConsentActivity : DataConsentHiltActivity() {
    override fun getThemeResId(): Int {
        return R.style.dataConsent
    }
    override fun getContentLayoutId(): Int {
        return R.layout.data_consent
    }

    override fun getIconType(): BaseActivity.IconType {
        return BaseActivity.IconType.Back
    }

    override fun useActivityTransition(): Boolean {
        return false
    }
}
