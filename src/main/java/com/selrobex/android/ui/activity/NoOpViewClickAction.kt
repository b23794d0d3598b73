/*
 * View-click callback that ignores its argument and does nothing, shared through one companion
 * instance.
 */
package com.selrobex.android.ui.activity

import android.view.View

class NoOpViewClickAction private constructor() : (View) -> Unit {
    fun onClick(view: View) = Unit

    override fun invoke(view: View) = onClick(view)

    companion object {
        val instance = NoOpViewClickAction()
    }
}
