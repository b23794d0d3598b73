package com.selrobex.android.ui.fragments

import com.selrobex.android.adapter.DayCalendarAdapter
import calendarutils.CalendarDayUtils
import calendar.CalendarDay

/**
 * Extracted from FoodJournalFragment.onReceive: isInSync branch.
 * Creates the adapter if it is missing, loads the future calendar day and scrolls the week list to the chosen day.
 */
internal suspend fun FoodJournalFragment.foodJournalIsInSyncOnReceive(
    futureCalendarDay: CalendarDay,
    chosenCalendarDay: CalendarDay
) {
    // The adapter is built only once. Later receives reuse the existing one instead of replacing
    // it.
    if (getSavedMealsAdapter() == null) {
        setSavedMealsAdapter(DayCalendarAdapter(requireContext(), listener = this))
    }
    loadFutureCalendarDay(futureCalendarDay)
    // If the binding is already gone, this step is skipped without error.
    getBindingFor()?.weekRecyclerView?.o1(CalendarDayUtils.positionOf(dialogHelper, chosenCalendarDay))
}
