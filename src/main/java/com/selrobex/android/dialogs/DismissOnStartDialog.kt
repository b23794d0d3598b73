package com.selrobex.android.dialogs

/**
 * A dialog that dismisses itself in [onPause] unless its state is already saved.
 */
abstract class DismissOnStartDialog : BaseDialogFragment() {
    override fun onPause() {
        super.onPause()

        if (isStateSaved) return

        // Any exception from dismiss is swallowed, so onPause always returns normally.
        try {
            dismiss()
        } catch (ignored: Exception) {
            // a failed dismissal is ignored
        }
    }
}
