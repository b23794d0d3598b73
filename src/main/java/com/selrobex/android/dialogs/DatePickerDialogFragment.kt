/*
 * Shows a platform date picker that opens on today's date and, when the user picks a day, turns
 * the pick into a date-only calendar in the device time zone and stores it through Utils. It then
 * relabels an optional attached text view and notifies an optional listener. Both must be attached
 * through their setters before a date is picked, or those steps are skipped.
 */
package com.selrobex.android.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.selrobex.android.util.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DatePickerDialogFragment: DismissOnStartDialog() {
    /**
     * The pattern gives abbreviated weekday, abbreviated month and day number, for example "Tue,
     * Mar 5", and is handed to getRelativeDayText.
     */
    private var dateFormat = SimpleDateFormat("EEE, MMM d")

    private val onDateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth  ->
        val utils = Utils
        val cal = GregorianCalendar(utils.getDeviceTimeZone())
        // Clearing drops the current time of day that the constructor filled in, so the calendar
        // holds midnight of the picked day.
        cal.clear()
        // The month is zero-based, as both Calendar and the picker use it, so March arrives and is
        // stored as 2.
        cal.set(year, month, dayOfMonth)
        // The comparison runs before setSelectedDate, so it sees the date that was selected before
        // this pick.
        val isNewDayOfYear = utils.toDateInt(cal) != utils.getSelectedDateInt()
        utils.setSelectedDate(cal)

        updateDateButton(cal.time)

        dateSetListener?.onDateChanged(cal.time, isNewDayOfYear)
    }

    /**
     * Returns true only when a button is attached and its text was set. Any exception, such as
     * requireContext failing on a detached fragment, is swallowed and gives false.
     */
    private fun updateDateButton(date: Date): Boolean {
        try {
            // update view
            dateButton?.let {
                val context = requireContext()
                it.text = Utils.getRelativeDayText(
                        context,
                        date,
                        dateFormat
                )

                return true
            }
        } catch (e: Exception) {}

        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = Utils.getTodayCalendar()

        return DatePickerDialog(
                requireContext(),
                onDateSetListener,
                today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH))
    }

    private var dateButton: TextView? = null

    fun setDateButton(dateButton: TextView) {
        this.dateButton = dateButton
    }

    private var dateSetListener: DateSetListener? = null

    fun setDateSetListener(dateSetListener: DateSetListener) {
        this.dateSetListener = dateSetListener
    }

    interface DateSetListener {
        fun onDateChanged(date: Date, isNewDayOfYear: Boolean)
    }
}
