package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.LeanPlumChannel
import com.selrobex.android.cores.core_network.util.ContextualTask
import locator.ServiceLocator
import subscriptions.ChannelSubscriptionStatusChanger.ChannelChangeRequest

class LeanPlumSwitchOffEmailChannelSubscriptionOperation : ContextualTask() {

    override suspend fun run(context: Context) {
        val flagStore = ServiceLocator().featureFlagStore(context)
        val isEnabledValue =
            flagStore.getFlagValue(context)
        // The email channel is left untouched when the flag is "true"
        if (isEnabledValue.value == "true") {
            return
        }
        val statusChanger = ServiceLocator().channelSubscriptionStatusChanger(context)
        // The outcome of the change is not observed, since both callbacks are empty.
        statusChanger.changeStatus(
            ChannelChangeRequest(LeanPlumChannel.EMAIL, false),
            { }, { }
        )
    }
}
