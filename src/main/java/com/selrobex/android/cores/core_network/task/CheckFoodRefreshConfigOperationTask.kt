/*
 * Fetches the remote food refresh config and stores a refresh day count in general utils. The key
 * for the request is the last update JSON read from the store. When the response is not a
 * FoodRefreshConfig, or its foodRefresh is null, a DefaultConfig supplies the count instead.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.Countable
import com.selrobex.android.cores.core_network.dto.DefaultConfig
import com.selrobex.android.cores.core_network.dto.FoodRefreshConfig
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.factories.WidgetComponentProvider

/**
 * Fetches the remote food refresh config and stores the food refresh days.
 */
class CheckFoodRefreshConfigOperationTask(
    private val appContext: Context
) {
    suspend fun execute() {
        val coreDataStoreManager = WidgetComponentProvider().getUtilityHelper(appContext)
        val refreshConfigKey = coreDataStoreManager.getLastUpdateJson(appContext)
        val configResponse = CommunicationHelper
            .fetchSelroBexRemoteFoodRefreshConfig(refreshConfigKey)
        val foodRefreshConfig: Countable = (configResponse as? FoodRefreshConfig)?.foodRefresh
            ?: DefaultConfig()
        // Values below 12 fall back to 72
        val foodRefreshDays =
            if (foodRefreshConfig.getCount() >= 12) foodRefreshConfig.getCount() else 72
        GeneralUtilsHolder.generalUtils.setFoodRefreshDays(foodRefreshDays)
    }
}
