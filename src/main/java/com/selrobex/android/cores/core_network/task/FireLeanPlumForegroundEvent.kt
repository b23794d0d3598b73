/*
 * Initializes the helper if needed, then sets the app_region attribute to the current market's
 * name.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.MarketCollectionForCTAppRegion
import com.selrobex.android.cores.core_network.util.NetworkOperation
import locator.ServiceLocator

class FireLeanPlumForegroundEvent : NetworkOperation() {

    override suspend fun startOperation(context: Context) {
        val leanPlumHelper = ServiceLocator().leanPlumHelper(context)
        leanPlumHelper.ensureInitialized()
        val market = MarketCollectionForCTAppRegion.getCurrentMarket(context)
        // A null market name is sent as "", so the attribute value is never null.
        leanPlumHelper.updateAttributes(mapOf("app_region" to (market.name ?: "")))
    }
}
