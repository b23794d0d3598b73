/*
 * Reads the market stored for the fragment's context and sends it to the onboarding view model as
 * a region selection, with the flag set to true.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_entity.domain.MarketCollection

class RegionChangeHandler(
    private val fragment: OnboardingComposeFragment
) {
    
    suspend fun run() {
        val viewModel = fragment.getFragmentViewModel()
        val selectedMarket = MarketCollection.getCurrentMarket(fragment.requireContext())
        viewModel.processIntent(OnboardingEvent.UpdateRegionSelection(selectedMarket, true))
    }
}
