package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.factories.WidgetComponentProvider

// Get scan limit settings from server
class CheckSmartFoodScanConfigOperationTask(
    private val appContext: Context
) {
    suspend fun execute() {
        val coreDataStore = WidgetComponentProvider().getUtilityHelper(appContext)
        val fetchedRemoteConfig = coreDataStore.fetchStoredConfigJson(appContext)
        val networkResponse = CommunicationHelper.fetchRemoteSmartFoodScanConfig(fetchedRemoteConfig)
        val scanConfig = networkResponse?.data
        val scanLimitDataStore = WidgetComponentProvider().getUtilityHelper(appContext)
        val generalUtils = GeneralUtilsHolder.generalUtils
        // A failed request or a response without data keeps the stored default, so an offset is
        // always set.
        val displayOffset = if (scanConfig == null) {
            scanLimitDataStore.fetchDefaultScanLimit()
        } else {
            // Persist the received scan limit
            scanLimitDataStore.saveScanLimit(scanConfig.limit)
            scanConfig.limit
        }
        generalUtils.setDisplayOffset(displayOffset)
    }
}
