package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.rudderstack.android.sdk.core.RudderClient

/**
 * Hands the Avo events to RudderStack: loadData tells whether the user allows analytics, and
 * saveData gives the RudderStack client.
 */
class RudderStackHelperImpl(private val context: Context) : AsyncDataStore {
    override suspend fun loadData(): Boolean =
        ApplicationUtilsHolder.applicationUtils.isAnalyticsEnabled()

    override suspend fun saveData(): RudderClient =
        RudderClient.getInstance() ?: throw IllegalStateException("RudderStack client unavailable")
}
