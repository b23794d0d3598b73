package com.selrobex.android.dialogs

/**
 * A dialog that dismisses itself in [b4] unless [A3] returns true.
 */
abstract class DismissOnStartDialog : BaseDialogFragment() {
    override fun b4() {
        super.b4()

        if (A3()) return

        // Any exception from r5 is swallowed, so b4 always returns normally.
        try {
            r5()
        } catch (ignored: Exception) {
            // a failed dismissal is ignored
        }
    }
}
