package com.selrobex.android.ui.fragments

import g.a.a.b
import g.a.a.f_2

/**
 * Listener with an empty callback, passed where a listener is required but no action is wanted.
 */
internal object NoOpDialogClickListener : f_2.m_2 {
    override fun a(dialog: f_2, which: b) {}
}
