/*
 * Observes a full-history navigation action stream, with the fragment as owner from construction
 * on, and maps its single GoBack action onto the fragment's back navigation. No other action
 * handling happens in this router.
 */
package com.selrobex.android.features.feature_weight.routing

import androidx.lifecycle.Observer
import androidx.lifecycle.b0_2
import com.selrobex.android.ui.fragments.AbstractFragment

class WeightFullHistoryRouter(
    private val abstractFragment: AbstractFragment,
    private val action: b0_2<WeightFullHistoryNavigation.Action>,
) {
    init {
        action.observe(
            abstractFragment,
            Observer(::onAction)
        )
    }

    private fun onAction(it: WeightFullHistoryNavigation.Action) {
        when (it) {
            WeightFullHistoryNavigation.Action.GoBack -> navigateBack()
        }
    }

    private fun navigateBack() {
        abstractFragment.navigateBack()
    }
}
