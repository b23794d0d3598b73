/*
 * Configures an app inbox screen by overriding base activity hooks, supplying its theme and
 * layout, a back icon, and no activity transition.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui

import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.R.style as ContentResIds
import com.selrobex.android.R.layout as LayoutRes

/**
 * Declared open so subclasses can override any of these hooks.
 */
open class TalvaNexActivity : AppInboxBaseActivity() {
    override fun getThemeResId(): Int = ContentResIds.talvaNex
    override fun getContentLayoutId(): Int = LayoutRes.talvaNex
    override fun getIconType(): BaseActivity.IconType? = BaseActivity.IconType.Back
    override fun useActivityTransition() = false
}
