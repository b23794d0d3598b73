/*
 * Stores one consent value locally by sending params.isValue, with the app context, to the
 * data-store setter that matches params.consentType. ConsentType.None writes nothing.
 */
package com.selrobex.android.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.cores.core_entity.enums.ConsentType

class SetUserConsentLocallyImpl(
    private val appCtx: Context,
    private val dataStoreManager: SuspendDataStore,
) : ConsentUseCase {
    override suspend fun execute(
        params: ConsentUseCase.ConsentParams,
        logSink: (Any?) -> Unit,
        action: () -> Unit
    ) {
        // The when is used as an expression with no else branch, so every ConsentType entry must
        // have a branch; adding an entry breaks compilation until it is handled here.
        when (params.consentType) {
            ConsentType.TermsAndConditions -> dataStoreManager.setTermsConsent(
                appCtx,
                params.isValue
            )

            ConsentType.Emails -> dataStoreManager.setEmailConsent(appCtx, params.isValue)
            ConsentType.PushNotifications -> dataStoreManager.setPushConsent(
                appCtx,
                params.isValue
            )

            ConsentType.MarketingMaterial -> dataStoreManager.setMarketingConsent(
                appCtx,
                params.isValue
            )

            // None writes nothing, but it must still be listed so the when stays exhaustive.
            ConsentType.None -> Unit
        }.also {
            it.noOp()
        }
    }
}
