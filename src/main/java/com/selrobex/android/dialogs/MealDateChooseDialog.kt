/*
 * Shows a platform date picker that opens on the current date. When the user picks a day, it
 * builds a calendar for that day in the helper's time zone and saves it through FormatHelper. It
 * then writes the formatted date into the attached text view and tells the listener whether the
 * day differs from today. The caller attaches the text view and the listener through the setters
 * before a date is picked; either one may be missing, and that step is then skipped.
 */
package com.selrobex.android.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.selrobex.android.ui.fragments.FoodDetailsFragment
import com.selrobex.android.util.FormatHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap

/**
 * Date picker.
 */
class MealDateChooseDialog : FoodDetailsFragment.FoodDetailsDialog() {
    /**
     * Builds the chosen day at midnight: clear() unsets every field, so no time of day from
     * construction carries over, and the set call fills the year, zero-based month and day. Saving
     * happens before the text update and the callback. Picking the same day as today gives equal
     * date keys, so the listener gets changed as false.
     */
    private val onDateSetListener =
        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val helper = FormatHelper
            val calendar: Calendar = GregorianCalendar(helper.timeZone)
            calendar.clear()
            calendar[year, monthOfYear] = dayOfMonth
            val dateKey: Int = helper.getDateKey(calendar)
            val currentDateKey: Int = helper.currentDateKey
            helper.saveSelectedDate(calendar)
            applyDate(calendar.time)
            if (dateSetListener != null) {
                dateSetListener?.onDateChosen(calendar.time, dateKey != currentDateKey)
            }
        }
    /**
     * Built with the default locale and handed to FormatHelper.formatDate for the text view,
     * giving something like a short weekday, short month and day number.
     */
    private var dateFormat: SimpleDateFormat = SimpleDateFormat("EEE, MMM d")
    private var dateButton: TextView? = null
    private var dateSetListener: DateSetListener? = null

    interface DateSetListener {
        fun onDateChosen(selectedDate: Date, changed: Boolean)
    }

    fun setDateButton(dateButton: TextView) {
        this.dateButton = dateButton
    }

    fun setDateSetListener(dateSetListener: DateSetListener) {
        this.dateSetListener = dateSetListener
    }

    /**
     * Returns true only when a text view is attached and its text was set. Any exception, such as
     * requireContext failing on a detached fragment, yields false instead of propagating.
     */
    private fun applyDate(selectedDate: Date): Boolean {
        return try {
            if (dateButton != null) {
                dateButton?.setText(
                    FormatHelper.formatDate(
                        requireContext(),
                        selectedDate,
                        dateFormat
                    )
                )
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearDialogViewCache()
    }

    /**
     * Calendar.MONTH is zero-based, which matches the month argument the platform picker expects.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar: Calendar = FormatHelper.getNow()
        return DatePickerDialog(
            requireContext(),
            onDateSetListener,
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
    }

    /**
     * Cleared when the view is destroyed; a null map is left as it is.
     */
    private var viewCache10: HashMap<Any?, Any?>? = null
    override fun clearDialogViewCache() {
        if (viewCache10 != null) {
            viewCache10?.clear()
        }
    }
}
