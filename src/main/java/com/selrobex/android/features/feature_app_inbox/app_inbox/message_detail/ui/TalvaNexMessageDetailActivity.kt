/*
 * Configures the message-detail screen by overriding base-activity hooks with fixed values: action
 * bar type, theme, content layout, back icon, and no activity transition.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.ui

import com.selrobex.android.R.style as ContentResIds
import com.selrobex.android.R.layout as Layouts
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity

class TalvaNexMessageDetailActivity : AppInboxMessageDetailBaseActivity() {
    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.NewBlackText
    /**
     * ContentResIds aliases R.style, so this returns a style resource id.
     */
    override fun getThemeResId(): Int = ContentResIds.messageDetail
    override fun getContentLayoutId(): Int = Layouts.messageDetailActivity
    override fun getIconType() = BaseActivity.IconType.Back
    override fun useActivityTransition() = false
}
