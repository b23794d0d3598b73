/*
 * Fetches the smart food scan settings using the last stored update JSON, keeps the received
 * timeout in the utility helper and passes it on as the display offset, falling back to the stored
 * value when none arrives.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.SmartFoodScanConfig
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.factories.WidgetComponentProvider

// Get scan limit settings from server
class CheckSmartFoodScanConfigOperationTask(
    private val appContext: Context
) {
    suspend fun execute() {
        val coreDataStore = WidgetComponentProvider().getUtilityHelper(appContext)
        val fetchedRemoteConfig = coreDataStore.getLastUpdateJson(appContext)
        val networkResponse = CommunicationHelper.fetchSelroBexRemoteSmartFoodScanConfig(fetchedRemoteConfig)
        // The safe cast gives null for a response of another type or one without smartFoodScan,
        // and that null selects the stored fallback.
        val scanConfig = (networkResponse as? SmartFoodScanConfig)?.smartFoodScan
        val scanLimitDataStore = WidgetComponentProvider().getUtilityHelper(appContext)
        val generalUtils = GeneralUtilsHolder.generalUtils
        val displayOffset = if (scanConfig == null) {
            scanLimitDataStore.getSmartFoodScanTimeOutSecondsFromRemoteConfig()
        } else {
            // Persist the received scan limit
            scanLimitDataStore.setSmartFoodScanTimeOutSecondsFromRemoteConfig(scanConfig.timeoutSeconds)
            scanConfig.timeoutSeconds
        }
        // Runs on both branches, so the display offset is refreshed even when the fetch yields
        // nothing.
        generalUtils.setDisplayOffset(displayOffset)
    }
}
