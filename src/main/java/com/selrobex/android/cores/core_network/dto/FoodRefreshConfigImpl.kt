package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.abstract_entity.Countable

/**
 * Because the field is typed as Countable, any Countable can replace the default FoodRefresh.
 */
data class FoodRefreshConfigImpl(var foodRefresh: Countable = FoodRefresh()) {

    companion object {
    }
}

/** The remote food refresh config under the names its readers use. */
typealias FoodRefreshConfig = FoodRefreshConfigImpl

typealias ConfigResponse = FoodRefreshConfigImpl
