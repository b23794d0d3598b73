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
            iterableHelper.markMessageAsRead(messageId)
        } else {
            // Only the data-store path sends the inbox-changed broadcast. It stores state 1 and
            // does not use messageId.
            dataStoreManager.setDefaultTalvaNexMessageStatus(context, 1)
            BroadcastSupportHolder.broadcastSupport.broadcastNotificationsUpdated(context)
        }
    }
}
