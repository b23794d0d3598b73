/*
 * Reads a stored monthly confirm counter and returns its count only when the stored month and year
 * match today's; any other key or shape yields 0.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.UtilityHelperContract
import factories.StoreFactory
import java.util.Calendar

// The stored value has the form "<month>_<year>=<count>"; the count only applies to the current month
private suspend fun FoodInfoFragment.confirmCountPerMonth(): Int {
    val store: UtilityHelperContract = StoreFactory().let {
        it.getUtilityHelper(this@confirmCountPerMonth.context ?: requireContext())
    }
    val stringValue = store.getConfirmCountPerMonth(this@confirmCountPerMonth.context ?: requireContext())

    val substr = stringValue.split("=")
    return if (substr.isNotEmpty() && substr.size == 2) {
        val id = substr[0]
        // Calendar.MONTH is zero-based, so one is added: January gives month 0, which becomes "1"
        // and is joined with the year by "_".
        val targetId = "${Calendar.getInstance().get(Calendar.MONTH) + 1}" + "_" +
                        "${Calendar.getInstance().get(Calendar.YEAR)}"
        val target = substr[1].toInt()
        return if (targetId == id) target else 0
    } else return 0
}
