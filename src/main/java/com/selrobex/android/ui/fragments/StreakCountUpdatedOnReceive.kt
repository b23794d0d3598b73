package com.selrobex.android.ui.fragments

internal suspend fun FoodJournalFragment.streakCountUpdatedOnReceive(liveEarn: Boolean) {
    val dates = streakTickedDates()
    // Ticked dates are in day order before reaching the adapter.
    streakWeekViewAdapter.setTickedDates(dates, false)

    when (val uiCall = viewModel.streakEarnHandler.request(isStreakAnimationEnabled(), liveEarn)) {
        // A null result from the earn handler means nothing is shown.
        null -> {}

        else -> {
            awaitAnimationAndCelebrate(uiCall.showAnimation, uiCall.celebrateEarnedText)
        }
    }

}
