/*
 * Adapts a callback into a no-argument function that triggers its positive-action handler.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.dialogs.SimpleCallback

internal class SavedMealEditPositiveAction(private val receiver: SimpleCallback) :
    () -> Unit {

    override operator fun invoke() {
        receiver.onPositiveActionClicked()
    }
}
