/*
 * Turns a day offset into a period label: "day" gives that date formatted, "week" a range from
 * that date to six days later, and any other duration returns the month text unchanged.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import java.text.SimpleDateFormat
import java.util.Date

class DurationFormatter(
    val dayOffset: Int,
    val duration: String,
    private val sharedFullMonth: String,
    private val dateFormat: String
) {

    private var dateFormatter: SimpleDateFormat? = null

    private fun formatDate(date: Date): String {
        dateFormatter = SimpleDateFormat(dateFormat)
        return dateFormatter?.format(date).orEmpty()
    }

    override fun toString(): String {
        return when {
            duration.equals("day") -> formatDate(GeneralUtilsHolder.generalUtils.getDateForDateInt(dayOffset))
            // Example: offset 10 yields the dates for offsets 10 and 16 joined by " - ", a
            // seven-day span counted inclusively.
            duration.equals("week") -> formatDate(GeneralUtilsHolder.generalUtils.getDateForDateInt(dayOffset)) + " - " + formatDate(
                GeneralUtilsHolder.generalUtils.getDateForDateInt(dayOffset + 6)
            )
            else -> sharedFullMonth
        }
    }
}
