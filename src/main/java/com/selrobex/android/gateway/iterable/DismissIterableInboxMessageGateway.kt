/*
 * Dismisses an inbox message in one of two ways, chosen per call by the flag: a status write to
 * the data store, or deletion of the message by id through the Iterable helper.
 */
package com.selrobex.android.gateway.iterable

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper2
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.usecase.DefaultMessageUseCase

class DismissIterableInboxMessageGateway(
    appCtx: Context,
    private val iterableHelper: IterableHelper2,
    private val dataStoreManager: SuspendDataStore
) : DefaultMessageUseCase.MessageSender {

    private val context = appCtx

    override suspend fun sendMessage(
        isEnabledDataStore: Boolean,
        messageId: String
    ) {
        // The data-store branch never passes messageId on.
        if (isEnabledDataStore) {
            dataStoreManager.setDefaultAppInboxMessageStatus(context, 2)
        } else {
            iterableHelper.deleteMessage(messageId)
        }
    }
}
