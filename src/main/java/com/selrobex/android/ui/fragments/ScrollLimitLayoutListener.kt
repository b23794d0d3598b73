package com.selrobex.android.ui.fragments

import android.view.View
import android.view.ViewTreeObserver

class ScrollLimitLayoutListener(private val view: View, private val fragment: GuestUserSurveyFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Runs once, as soon as the view has been measured with a non-zero size
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            // Removed first so later layout passes, including any that the following calls cause,
            // never rerun this.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fragment.invokeFindTitleView()
            // With no binding, the scroll limit is skipped, but the bottom padding is still
            // adjusted.
            fragment.getBinding()?.scrollView?.setScrollYLimit(
                fragment.queryCurrentQuestion().getScrollLimit(fragment)
            )
            fragment.invokeAdjustBottomPadding()
        }
    }
}
