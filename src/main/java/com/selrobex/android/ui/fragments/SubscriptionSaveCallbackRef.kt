/*
 * Wraps a receiver as a no-argument function that calls its onPositiveActionClicked. The receiver
 * must be a SimpleCallback, or the cast throws when the function is invoked.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.dialogs.SimpleCallback
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SubscriptionSaveCallbackRef(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        SimpleCallback::class.java,
        "onPositiveActionClicked",
        "onPositiveActionClicked()V",
        0
    ), () -> Unit {
    override fun invoke() {
        (this.receiver as SimpleCallback).onPositiveActionClicked()
    }
}
