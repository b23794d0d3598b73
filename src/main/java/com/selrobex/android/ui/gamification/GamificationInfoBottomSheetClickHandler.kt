/*
 * Wires the close, view-all-badges and streak-settings buttons to their view model callbacks; the
 * listeners are set once, when the handler is constructed.
 */
package com.selrobex.android.ui.gamification

import databinding.GamificationInfoBottomSheetBinding

class GamificationInfoBottomSheetClickHandler(
    private val binding: GamificationInfoBottomSheetBinding,
    private val viewModel: GamificationInfoBottomSheetViewModel,
) {

    init {
        binding.closeButton.setOnClickListener { viewModel.onCloseClicked() }
        binding.viewAllBadgesButton.setOnClickListener { viewModel.onViewAllBadgesButtonClicked() }
        binding.changeStreakSettings.setOnClickListener { viewModel.onSettingsClicked() }
    }
}
