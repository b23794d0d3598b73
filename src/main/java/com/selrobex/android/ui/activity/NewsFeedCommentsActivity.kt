/*
 * Hosts the news feed comments layout with a back icon and turns off the base activity transition
 * in favour of its own animations. The opening animation is set before super.onCreate, and the
 * back press plays slide_out_to_bottom paired with scale_in.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import com.selrobex.android.R

class NewsFeedCommentsActivity : BaseActivity() {
    override fun getThemeResId(): Int {
        return R.style.Theme_App_Light_Registration
    }

    override protected fun getContentLayoutId(): Int {
        return R.layout.tb_news_feed_comment
    }

    override fun getIconType(): IconType? {
        return IconType.Back
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.scale_in, R.anim.slide_out_to_bottom)
    }

    override protected fun useActivityTransition(): Boolean {
        return false
    }

    override fun onCreate(inst: Bundle?) {
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.scale_out)
        super.onCreate(inst)
    }
}
