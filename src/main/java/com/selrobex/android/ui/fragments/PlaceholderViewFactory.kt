package com.selrobex.android.ui.fragments

import android.content.Context
import android.view.View
import com.selrobex.android.ViewFactory
import com.selrobex.android.R.layout as LayoutIds

/**
 * A [ViewFactory] that inflates a disabled placeholder row.
 */
class PlaceholderViewFactory : ViewFactory {
    override fun prepare() {
        // No preparation needed for a placeholder row
    }

    override fun createView(context: Context, i: Int): View {
        return View.inflate(context, LayoutIds.placeholder, null)
    }

    /**
     * Always false, so the placeholder row reports itself as disabled. LoadingViewFactory reports
     * true.
     */
    override fun isEnabled(): Boolean {
        return false
    }
}
