package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import app.factories.WidgetComponentProvider

internal suspend fun FoodJournalFragment.streakCountUpdatedOnReceive(liveEarn: Boolean) {
    val dates = GeneralUtilsHolder.generalUtils.sortListByName(
        WidgetComponentProvider().getUtilityHelper(requireContext()).getTickedDates()
    )
    // Ticked dates are sorted by name before reaching the adapter.
    streakWeekViewAdapter.setTickedDates(dates, false)

    when (val uiCall = viewModel.streakEarnHandler.request(B3(), liveEarn)) {
        // A null result from the earn handler means nothing is shown.
        null -> {}

        else -> {
            awaitAnimationAndCelebrate(uiCall.showAnimation, uiCall.celebrateEarnedText)
        }
    }

}
