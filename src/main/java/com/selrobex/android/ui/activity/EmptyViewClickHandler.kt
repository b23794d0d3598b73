/*
 * Shared singleton view-click callback that ignores the clicked view and does nothing.
 */
package com.selrobex.android.ui.activity

import android.view.View

class EmptyViewClickHandler private constructor() : (View) -> Unit {
    fun onClick(view: View) = Unit

    override fun invoke(view: View) = onClick(view)

    companion object {
        val instance = EmptyViewClickHandler()
    }
}
