/*
 * Wraps a PremiumInvalidSubsListener as a no-argument function that runs the listener's positive
 * action when invoked.
 */
package com.selrobex.android.ui.bottom_nav.ui

internal class BottomNavigationActivityMakeSureFragmentCancel(
    private val receiver: PremiumInvalidSubsListener,
) : Function0<Unit> {

    override operator fun invoke() {
        return receiver.onPositiveActionClicked()
    }
}
