package com.selrobex.android.cores.core_network.task

import android.content.Context
import factories.StoreFactory
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class CheckAppForegroundingMinimumServerRefreshMinuteTask(
    private val appContext: Context
) {
    suspend fun execute() {
        val dsHelper = StoreFactory().getUtilityHelper(appContext)
        val serverUrl = dsHelper.getServerUrl(appContext)
        // The fetched value is stored as is, with no range check or fallback to the previously
        // saved minutes.
        val appForegroundingMinimumServerRefreshMinute = CommunicationHelper.fetchAppForegroundingMinimumServerRefreshMinutes(serverUrl)
        val generalUtils = GeneralUtilsHolder.getGeneralUtils()
        generalUtils.setAppForegroundingMinimumServerRefreshMinutes(appForegroundingMinimumServerRefreshMinute)
    }
}
