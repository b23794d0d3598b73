/*
 * Wraps a PremiumInvalidSubsListener as a no-argument function that calls onPositiveActionClicked
 * when invoked.
 */
package com.selrobex.android.ui.bottom_nav.ui

internal class BottomNavigationActivitySetTabListenerCancel(
    private val receiver: PremiumInvalidSubsListener,
) : Function0<Unit> {

    override operator fun invoke() {
        return receiver.onPositiveActionClicked()
    }
}
