package com.selrobex.android

import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityCollection

data class MealPlanBottomSheetData(
    var mealPlanId: Long = Long.MIN_VALUE,
    var startWeekNumbers: ArrayList<Int> = arrayListOf()
) : EntityCollection {
    /**
     * items is the startWeekNumbers list itself, and totalCount carries mealPlanId.
     */
    override val items: ArrayList<Int>
        get() = startWeekNumbers
    override val totalCount: Long
        get() = mealPlanId

}
