/*
 * Adapts a SimpleCallback to a no-argument function that calls onPositiveActionClicked.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.dialogs.SimpleCallback

private class InvalidSubscriptionDialogAction(
    private val callback: SimpleCallback,
) : () -> Unit {
    override fun invoke() {
        callback.onPositiveActionClicked()
    }
}
