package com.selrobex.android.ui.fragments

import g.a.a.b
import g.a.a.f_2

internal object DismissDialogListener : f_2.m_2 {
    override fun a(dialog: f_2, which: b) {
        // A stateless singleton shared by dialogs; it dismisses whichever button fired.
        dialog.dismiss()
    }
}
