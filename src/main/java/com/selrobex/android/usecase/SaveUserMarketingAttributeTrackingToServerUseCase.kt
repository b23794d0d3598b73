/*
 * Saves the enabled flag through the gateway and reports exactly one outcome: a default
 * UpdateResult to logSink when the save fails, or the gateway's payload to callback when it
 * succeeds.
 */
package com.selrobex.android.usecase

import domain.MarketingAttributeUpdater

class SaveUserMarketingAttributeTrackingToServerUseCase(
    private val saveUserMarketingAttributeTrackingToServerGateway: MarketingAttributeUpdater.MarketingAttributeGateway
) : MarketingAttributeUpdater {
    override suspend fun execute(
        options: MarketingAttributeUpdater.UpdateOptions,
        logSink: (MarketingAttributeUpdater.UpdateResult) -> Unit,
        callback: suspend (Any?) -> Unit
    ) {
        val (success, payload) = saveUserMarketingAttributeTrackingToServerGateway.save(enabled = options.enabled)

        if (!success) {
            logSink.invoke(MarketingAttributeUpdater.UpdateResult())
            // Returning here keeps callback from running after a failed save.
            return
        }

        callback.invoke(payload)
    }
}
