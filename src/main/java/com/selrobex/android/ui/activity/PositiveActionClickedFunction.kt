/*
 * Turns a listener's onPositiveActionClicked method into a no-argument Function0, so it can be
 * passed wherever a Unit-returning callback is expected.
 */
package com.selrobex.android.ui.activity

import kotlin.jvm.internal.FunctionReference

internal class PositiveActionClickedFunction(receiver: BottomNavigationActivity.InvalidSubsDialogListener) : FunctionReference(
    0,
    receiver,
    BottomNavigationActivity.InvalidSubsDialogListener::class.java,
    "onPositiveActionClicked",
    "onPositiveActionClicked()V",
    0
), Function0<Unit> {
    /**
     * Casts the bound receiver back to the listener and calls its method on each invoke.
     */
    override fun invoke() {
        (this.receiver as BottomNavigationActivity.InvalidSubsDialogListener).onPositiveActionClicked()
    }
}
