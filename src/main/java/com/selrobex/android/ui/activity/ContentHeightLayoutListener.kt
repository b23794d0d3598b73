/*
 * One-shot layout listener that stores the content size in the shared ScreenInfo once the view has
 * been laid out. It then resets the side navigation.
 */
package com.selrobex.android.ui.activity

import android.view.View
import android.view.ViewTreeObserver

import com.selrobex.android.core.layout.ScreenInfo
import com.selrobex.android.core.ui.R

class ContentHeightLayoutListener(
    private val view: View,
    private val activity: BottomNavigationActivity,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener removes itself first, so later layout passes don't measure again.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        val realComponentsViewHeight = view.getHeight()
        val sideNavSnippetHeight =
            activity
                .findViewById<View>(R.id.side_navigation_snippet)
                .height
        val screenInfo = ScreenInfo.Companion.getInstance()
        // The stored height includes the snippet. For example, an 1800 px view plus a 120 px
        // snippet stores 1920. The width is the view's width alone.
        screenInfo.setContentHeight(realComponentsViewHeight + sideNavSnippetHeight)
        screenInfo.setContentWidth(view.getWidth())
        BottomNavigationActivity.resetSideNavStatic(activity)
    }
}
