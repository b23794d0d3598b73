/*
 * Returns the allergen-confirmation count saved in the utility helper's record, but only when the
 * record's month key matches the current month and year; any other month, or a record that is not
 * shaped as one key and one count, gives 0.
 */
package com.selrobex.android.ui.fragments

import app.factories.WidgetComponentProvider
import java.util.Calendar

internal suspend fun FoodInfoFragment.allergensConfirmedCountPerMonth(): Int {
    val componentProvider = WidgetComponentProvider()
    val curDIHelper = componentProvider.getUtilityHelper(context ?: requireContext())
    val mAllergensConfirmedData = curDIHelper.getAllergensConfirmRecord(context ?: requireContext())

    // Stored as "<month>_<year>=<count>"; the count only applies to the current month
    val allergensConfirmedList = mAllergensConfirmedData.split("=")
    // split always returns at least one element, so the size check is what rejects a record
    // without exactly one "=".
    return if (allergensConfirmedList.isNullOrEmpty() || allergensConfirmedList.size != 2) {
        0
    } else {
        val lastCheckedMonth = allergensConfirmedList[0]
        val calendar: Calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so index 2 becomes 3 and the key reads "3_<year>".
        val month = calendar[Calendar.MONTH] + 1
        val year = calendar[Calendar.YEAR]
        val timeKey = "${month}_$year"
        val confirmedCount = allergensConfirmedList[1].toInt()
        if (timeKey == lastCheckedMonth) confirmedCount else 0
    }
}
