/*
 * Redraws headers and products, marks the selection across the three product rows, then refreshes
 * the continue button.
 */
package com.selrobex.android.ui.fragments

fun NewPremiumInterceptFragment.refreshProducts() {
    refreshHeaderViews()
    refreshProductViews()
    viewModel.premiumProducts().selected(
        getBinding()?.firstProductRow,
        getBinding()?.secondProductRow,
        getBinding()?.thirdProductRow
    )

    refreshContinueButton()
}
