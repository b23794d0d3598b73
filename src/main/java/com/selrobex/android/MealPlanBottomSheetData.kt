/*
 * Pairs a meal plan id with its start week numbers as an EntityCollection; getTotalCount returns
 * the id, and getItems returns the live week list.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityCollection

data class MealPlanBottomSheetData(
    var mealPlanId: Long = Long.MIN_VALUE,
    var startWeekNumbers: ArrayList<Int> = arrayListOf()
) : EntityCollection {
    override fun getItems(): ArrayList<Int> = startWeekNumbers

    override fun getTotalCount(): Long = mealPlanId

}
