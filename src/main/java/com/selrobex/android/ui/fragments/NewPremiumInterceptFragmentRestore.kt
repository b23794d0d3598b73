/*
 * Exposes restored-purchase handling as a suspending call on the fragment.
 */
package com.selrobex.android.ui.fragments

suspend fun NewPremiumInterceptFragment.callRestore() {
    handleRestoredPurchase(this)
}
