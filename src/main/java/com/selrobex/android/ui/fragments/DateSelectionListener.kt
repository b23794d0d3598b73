/*
 * Handles a day tap on the week strip by moving the adapter's selection to the tapped index, then
 * clearing cached entries and passing the day's calendar to the fragment.
 */
package com.selrobex.android.ui.fragments

import calendar.CalendarDay
import com.selrobex.android.ui.customviews.WeekStripView

internal class DateSelectionListener(private val fragment: FoodJournalFragment) : WeekStripView.OnDayClickListener {
    override fun onDayClick(widget: WeekStripView?, day: CalendarDay?, index: Int) {
        fragment.streakWeekViewAdapter.selectedIndex = index
        // With a null day or calendar only the selection moves.
        if (day != null){
            day.calendar?.let {
                fragment.viewModel.cachedEntries.clear()
                fragment.onDateSelected(it)
            }
        }
    }
}
