/*
 * Adapts a SimpleCallback into a no-argument function, so code that expects a plain lambda can
 * trigger its positive action.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.dialogs.SimpleCallback

// Bound reference to SimpleCallback.onPositiveActionClicked()
class PositiveActionCallbackReference(
    private val receiver: SimpleCallback
) : () -> Unit {

    override fun invoke() {
        receiver.onPositiveActionClicked()
    }
}
