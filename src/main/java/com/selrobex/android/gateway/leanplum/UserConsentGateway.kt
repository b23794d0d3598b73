package com.selrobex.android.gateway.leanplum

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.LeanPlumConvertible
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_entity.domain.UserConsentResponse
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import domain.SaveUserConsent

class UserConsentGateway(
    appCtx: Context,
    private val userConsentHelper: IterableHelper
) : SaveUserConsent.SaveUserConsentToServerGateway {

    private val context = appCtx

    override suspend fun saveUserConsent(
        isEnabledDataStore: Boolean,
        key: LeanPlumConvertible,
        messageValue: String
    ): Pair<Boolean, SaveUserConsent.SaveUserConsentToServerOutcome?> {
        // The key is converted with toLeanPlumString and the enabled flag is forwarded unchanged;
        // the message is the consent date, and an empty one means now.
        @Suppress("UNCHECKED_CAST")
        val result = CommunicationHelper.saveConsent(
            context,
            isEnabledDataStore,
            key.toLeanPlumString(),
            messageValue
        ) as Pair<Boolean, UserConsentResponse>
        val (saved, response) = result
        // The server's reply is handed on by its guid.
        return saved to object : SaveUserConsent.SaveUserConsentToServerOutcome {
            override fun getName(): String = response.getName()
        }
    }
}
