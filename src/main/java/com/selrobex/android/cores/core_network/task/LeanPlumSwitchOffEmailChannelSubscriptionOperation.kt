/*
 * Switches off the email channel subscription based on the stored user consent. It reads the
 * consent through the utility helper and checks its email value. For any value except "true", it
 * sends a request that sets EMAIL to false.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.LeanPlumChannel
import com.selrobex.android.cores.core_network.util.NetworkOperation
import app.factories.WidgetComponentProvider
import locator.ServiceLocator
import subscriptions.ChannelSubscriptionStatusChanger.ChannelChangeRequest

class LeanPlumSwitchOffEmailChannelSubscriptionOperation : NetworkOperation() {

    override suspend fun startOperation(context: Context) {
        val flagStore = WidgetComponentProvider().getUtilityHelper(context)
        val isEnabledValue =
            flagStore.getUserSettingsUserConsent(context)
        // The email channel is left untouched when the flag is "true"
        if (isEnabledValue.getEmails() == "true") {
            return
        }
        val statusChanger = ServiceLocator().channelSubscriptionStatusChanger(context)
        // Both callbacks are empty, so the outcome of the request is not observed here.
        statusChanger.changeStatus(
            ChannelChangeRequest(LeanPlumChannel.EMAIL, false),
            { }, { }
        )
    }
}
