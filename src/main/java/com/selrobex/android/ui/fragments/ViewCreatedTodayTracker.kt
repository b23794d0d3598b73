package com.selrobex.android.ui.fragments

/**
 * Extracted from FoodJournalFragment.onViewCreated: track today tracker event.
 * Uses AvoEventTracker.trackCalendarTodayButton().
 */
internal suspend fun FoodJournalFragment.viewCreatedTodayTracker() {
    // As in the calendar event, the tracker is fetched through saveData().
    avoHelper.saveData().trackCalendarTodayButton()
}
