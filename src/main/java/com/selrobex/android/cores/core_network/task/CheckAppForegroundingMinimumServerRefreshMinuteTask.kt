/*
 * Fetches the app-foregrounding minimum server refresh minutes from the URL stored as the last
 * update JSON and saves the value in the shared general utils.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class CheckAppForegroundingMinimumServerRefreshMinuteTask(
    private val appContext: Context
) {
    suspend fun execute() {
        // A new provider is built on every call to get the helper.
        val dsHelper = WidgetComponentProvider().getUtilityHelper(appContext)
        val serverUrl = dsHelper.getLastUpdateJson(appContext)
        val appForegroundingMinimumServerRefreshMinute = CommunicationHelper.fetchAppForegroundingMinimumServerRefreshMinutes(serverUrl)
        val generalUtils = GeneralUtilsHolder.generalUtils
        // The fetched value must be non-null here; a null makes !! throw out of execute before
        // anything is stored.
        generalUtils.setAppForegroundingMinimumServerRefreshMinutes(appForegroundingMinimumServerRefreshMinute!!)
    }
}
