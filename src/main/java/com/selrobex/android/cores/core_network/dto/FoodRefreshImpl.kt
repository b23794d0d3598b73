package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.abstract_entity.Countable

/**
 * The default of 72 applies whenever no value is passed in.
 */
data class FoodRefreshImpl(
    var refreshWhenNotUpdatedForTheMonthNum: Int = 72
) : Countable {
    override fun getCount(): Int = refreshWhenNotUpdatedForTheMonthNum

    companion object
}

/** The food refresh setting under the names its readers use. */
typealias FoodRefresh = FoodRefreshImpl

typealias DefaultConfig = FoodRefreshImpl
