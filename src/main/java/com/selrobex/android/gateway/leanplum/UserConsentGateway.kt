package com.selrobex.android.gateway.leanplum

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.LeanPlumConvertible
import com.selrobex.android.cores.core_common_utils.utils.IterableMessageSender
import marketing.SaveUserConsent

class UserConsentGateway(
    appCtx: Context,
    private val userConsentHelper: IterableMessageSender
) : SaveUserConsent.SaveUserConsentGateway {

    private val context = appCtx

    override suspend fun saveUserConsent(
        isEnabledDataStore: Boolean,
        key: LeanPlumConvertible,
        messageValue: String
    ) {
        // The key is converted with toLeanPlumString and the enabled flag is forwarded unchanged.
        // sendMessage decides which path is used.
        userConsentHelper
            .sendMessage(
                context = context,
                enabled = isEnabledDataStore,
                key = key.toLeanPlumString(),
                messageValue = messageValue
            )
    }
}
