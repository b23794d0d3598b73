/*
 * Gathers the app inbox from two SDKs into one list of AppInboxMessage. Leanplum messages are
 * mapped field by field, with the body parsed from the message's data text. CleverTap messages are
 * each built by AppInboxMessage.parseMessage. Each group is sorted newest first by timeStamp, and
 * then the CleverTap group is placed ahead of the Leanplum one.
 */
package com.selrobex.android.gateway.leanplum

import android.content.Context
import com.clevertap.android.sdk.inbox.CTInboxMessage
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagStore
import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.leanplum.LeanplumInboxMessage
import api.LeanPlumApi

class GetAppInboxMessagesUseCaseGateway(
    private val context: Context,
    private val leanPlumApi: LeanPlumApi,
    private val dataStoreManager: FeatureFlagStore,
) {
    suspend fun getAppInboxMessages(): List<AppInboxMessage> {
        val leanPlumMessages: MutableList<AppInboxMessage> = mutableListOf<AppInboxMessage>().apply {
            addAll(leanPlumApi.getLeanPlumMessages().map { it: LeanplumInboxMessage ->
                val title = it.title
                val subtitle = it.subtitle
                val isRead = it.isRead
                val timeStamp = it.deliveryTimestamp.time
                // A null data object becomes an empty string, so parseBody always receives a
                // non-null text.
                val data: String = it.data?.toString().orEmpty()
                val body = AppInboxMessage.parseBody(data)
                val appInboxMessage = AppInboxMessage(
                    it.messageId,
                    title,
                    subtitle,
                    isRead,
                    timeStamp,
                    body,
                )
                appInboxMessage
            })
        }
        // A list of zero or one message is already in order. The reversed comparator sorts by
        // descending timeStamp, e.g. stamps 100, 300, 200 become 300, 200, 100.
        if (leanPlumMessages.size > 1) {
            leanPlumMessages.sortWith(
                compareBy<AppInboxMessage> { companion ->
                    companion.timeStamp
                }.reversed()
            )
        }

        val cleverTapMessages: MutableList<AppInboxMessage> = mutableListOf<AppInboxMessage>().apply {
            addAll(leanPlumApi.getCleverTapMessages().map { it: CTInboxMessage ->
                val keyValue: String = it.f()?.toString().orEmpty()
                val openAction = it.i()
                val action = it.d()
                val isChecked = it.d().toString()
                // The Leanplum fields are not used here; the message is built from the message id
                // and values taken from the SDK object.
                val appInboxMessage = AppInboxMessage.parseMessage(isChecked, it.messageId, it.o())
                appInboxMessage
            })
        }
        if (cleverTapMessages.size > 1) {
            cleverTapMessages.sortWith(
                compareBy<AppInboxMessage> { companion ->
                    companion.timeStamp
                }.reversed()
            )
        }
        // CleverTap messages are listed ahead of the Leanplum ones
        leanPlumMessages.addAll(0, cleverTapMessages)
        // The Leanplum list now holds both groups, CleverTap first, each still newest first.
        return leanPlumMessages
    }

}
