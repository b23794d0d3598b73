/*
 * Suspending fragment extension that only forwards to onPremiumInfoLoaded, doing no other work.
 */
package com.selrobex.android.ui.fragments

internal suspend fun AbstractFragment.premiumInfoLoadedReceive() {
    onPremiumInfoLoaded()
}
