package com.selrobex.android.ui.fragments

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selrobex.android.ViewFactory
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

/**
 * A [ViewFactory] for creating layouts to be used as loading views.
 * This implementation inflates a loading row and sets its message.
 */
class LoadingViewFactory : ViewFactory {
    override fun prepare() {
        // No preparation needed for a loading view
    }

    override fun createView(context: Context, i: Int): View {
        // Inflated with a null root, so the row has no parent layout params until it is attached.
        val v = View.inflate(context, LayoutIds.loading, null)
        // The dots are added in code, so a resource reading "Loading" shows as "Loading...".
        v.findViewById<TextView>(ViewIds.loadingText).text = context.getString(StringIds.loading) + "..."
        return v
    }

    override fun isEnabled(): Boolean {
        return true
    }
}
