/*
 * Records an inbox message as read, either by id through the Iterable helper or as a status in the
 * data store, then broadcasts a notifications update on either path.
 */
package com.selrobex.android.gateway.iterable

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper2
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.usecase.ShowMessageUseCase

class ReadIterableInboxMessageUseCaseGateway(
    appCtx: Context,
    private val iterableHelper: IterableHelper2,
    private val dataStoreManager: SuspendDataStore
) : ShowMessageUseCase.ShowMessageGateway {

    private val context = appCtx

    override suspend fun saveMessage(
        isEnabledDataStore: Boolean,
        messageId: String
    ) {
        if (!isEnabledDataStore) {
            // Only this branch uses messageId. If this call throws, the broadcast below does not
            // run and the exception reaches the caller.
            iterableHelper.markMessageAsRead(messageId)
        } else {
            // The data-store path stores state 1 and does not use messageId.
            dataStoreManager.setDefaultAppInboxMessageStatus(context, 1)
        }
        // Either read changes the notifications: the bells follow.
        BroadcastSupportHolder.broadcastSupport.broadcastNotificationsUpdated(context)
    }
}
