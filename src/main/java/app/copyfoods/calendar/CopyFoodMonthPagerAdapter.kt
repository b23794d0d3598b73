/*
 * Keeps the set of calendar days the user has picked for copying foods and hands it to each month
 * view it creates. Tapping a day toggles it in that set, tells the click listener, then asks the
 * base adapter to refresh the days.
 */
package app.copyfoods.calendar

import android.content.Context
import monthcalendar.CalendarDay
import monthcalendar.BaseMonthAdapter
import com.selrobex.android.features.feature_copy_foods.ui.customviews.CopyFoodMonthDayView
import com.selrobex.android.features.feature_copy_foods.ui.customviews.CopyFoodsItemsProvider
import com.test.tudou.library.monthswitchpager.view.BaseMonthView

class CopyFoodMonthPagerAdapter(
    context: Context,
    onDayClickListener: BaseMonthView.OnDayClickListener
) : BaseMonthAdapter(context, onDayClickListener), CopyFoodsItemsProvider {
    /**
     * This list is the only store of picked days, and the toggle in onDaySelected keeps it free of
     * duplicates.
     */
    private val selectedDays = mutableListOf<CalendarDay>()
    /**
     * This returns the live list rather than a snapshot, so month views read the current picks on
     * every query.
     */
    override fun getItems(): List<CalendarDay> = selectedDays
    override fun createMonthView(context: Context): BaseMonthView =
        CopyFoodMonthDayView(context).apply {
            // Every month view gets this adapter as its item provider, so all pages share one
            // selection list.
            setCopyFoodDateManager(this@CopyFoodMonthPagerAdapter)
        }

    override fun onDaySelected(calendarDay: CalendarDay) {
        // remove returns false when the day was absent, so a first tap adds it and a second tap
        // removes it.
        if (!selectedDays.remove(calendarDay)) selectedDays.add(calendarDay)
        // The list is already updated here, so the listener and the refresh that follows both see
        // the new selection.
        onDayClickListener.onDayClick(calendarDay)
        refreshDays()
    }
}
