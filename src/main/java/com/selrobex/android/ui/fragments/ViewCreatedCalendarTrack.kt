package com.selrobex.android.ui.fragments

/**
 * Extracted from FoodJournalFragment.onViewCreated: track calendar page view event.
 * Uses AvoEventTracker.trackPageViewCalendar().
 */
internal suspend fun FoodJournalFragment.viewCreatedCalendarTrack() {
    // The tracker is fetched through saveData() on every call.
    avoHelper.saveData().trackPageViewCalendar()
}
