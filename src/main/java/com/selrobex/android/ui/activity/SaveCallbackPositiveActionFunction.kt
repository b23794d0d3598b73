/*
 * Wraps a listener's onPositiveActionClicked as a Function0 callback, which
 * SubscriptionSaveCallbackJob passes to the forbidden-error dialog as its positive action.
 */
package com.selrobex.android.ui.activity

import kotlin.jvm.internal.FunctionReference

internal class SaveCallbackPositiveActionFunction(receiver: BottomNavigationActivity.InvalidSubsDialogListener) : FunctionReference(
    0,
    receiver,
    BottomNavigationActivity.InvalidSubsDialogListener::class.java,
    "onPositiveActionClicked",
    "onPositiveActionClicked()V",
    0
), Function0<Unit> {
    override fun invoke() {
        (this.receiver as BottomNavigationActivity.InvalidSubsDialogListener).onPositiveActionClicked()
    }
}
