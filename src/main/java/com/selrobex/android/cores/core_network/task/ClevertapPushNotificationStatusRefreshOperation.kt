/*
 * Refreshes the push-notification subscription state. When the helper from ServiceLocator is
 * enabled, the code asks the subscription updater for the current statuses. For each status it
 * sends an event and then writes the same subscribed flag to the PUSH_NOTIFICATION channel.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.LeanPlumChannel
import com.selrobex.android.cores.core_network.util.NetworkOperation
import locator.ServiceLocator
import subscriptions.ChannelSubscriptionStatusChanger.ChannelChangeRequest

class ClevertapPushNotificationStatusRefreshOperation : NetworkOperation() {

    override suspend fun startOperation(context: Context) {
        val leanPlumHelper = ServiceLocator().leanPlumHelper(context)
        // When the helper is disabled, nothing is fetched, so no event is tracked and no channel
        // change is requested.
        if (!leanPlumHelper.isEnabled) {
            return
        }
        val statusFetcher = ServiceLocator().channelSubscriptionUpdater(context)
        val statusChanger = ServiceLocator().channelSubscriptionStatusChanger(context)
        // Each fetched push status is tracked as an event and written back to the push channel
        statusFetcher.updateStatuses({ }) {
            leanPlumHelper.trackEvent(
                mapOf(
                    "MSG-push" to it.isSubscribed
                )
            )
            // The success and failure callbacks are empty, so the result of each write is not
            // observed here.
            statusChanger.changeStatus(
                ChannelChangeRequest(LeanPlumChannel.PUSH_NOTIFICATION, it.isSubscribed),
                { }, { _ -> }
            )
        }
    }
}
