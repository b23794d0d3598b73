package com.selrobex.android.ui.fragments

/**
 * Non-abstract with an empty body, so both interfaces' members come from inherited
 * implementations.
 */
open class NewPremiumInterceptFragment : BaseFragment2(), com.selrobex.android.ListCallback,
    com.selrobex.android.PurchaseListener {
}
