/*
 * A no-argument function object that passes its call on to the listener's positive action handler.
 */
package com.selrobex.android.ui.bottom_nav.ui

class SubscriptionInfoAction internal constructor(
    private val listener: PremiumInvalidSubsListener
): () -> Unit {
    override fun invoke() {
        listener.onPositiveActionClicked()
    }
}
