package subscriptions

import com.leanplum.Leanplum
import com.selrobex.android.cores.core_common_utils.abstract_entity.LeanPlumChannel

/**
 * Subscribes the user to a Leanplum message channel or unsubscribes him: the channel's state is sent
 * as a user attribute named after the channel (Leanplum's SDK is the stand-in in stubs/).
 */
class ChannelSubscriptionStatusChanger {

    /** The channel and whether the user is to be subscribed to it. */
    data class ChannelChangeRequest(val channel: LeanPlumChannel, val isSubscribed: Boolean)

    fun changeStatus(
        request: ChannelChangeRequest,
        onError: (Exception) -> Unit,
        onSuccess: (ChannelChangeRequest) -> Unit
    ) {
        try {
            Leanplum.setUserAttributes(mapOf(request.channel.getChannelName() to request.isSubscribed))
        } catch (e: Exception) {
            onError(e)
            return
        }
        onSuccess(request)
    }
}
