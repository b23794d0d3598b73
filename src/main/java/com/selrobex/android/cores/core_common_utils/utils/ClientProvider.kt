package com.selrobex.android.cores.core_common_utils.utils

/**
 * Entry point that gives the app's data store (WidgetComponentProvider.getUtilityHelper).
 */
interface ClientProvider {
    fun dataStore(): SuspendDataStore
}
