package com.selrobex.android.gateway.leanplum

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import domain.GetUserConsents
import domain.UserConsentsData

class GetUserConsentsGateway(
    appCtx: Context,
    dsManager: SuspendDataStore
) : GetUserConsents.UserConsentsGateway {

    private val context = appCtx
    private val dataStoreManager = dsManager

    override suspend fun fetchConsents(
        logger: (Exception) -> Unit,
        onSucceedRequest: suspend (UserConsentsData) -> Unit
    ) {
        // The four flags are read one after another, and onSucceedRequest runs only after all four
        // have returned. The constructor takes terms, marketing, email, push, which is not the
        // read order. Keep these positional arguments matching the UserConsentsData parameters.
        dataStoreManager
            .getMarketingConsent(context)
            .also { marketingMaterialAllowed ->
                dataStoreManager
                    .getPushConsent(context)
                    .also { pushMessageAllowed ->
                        dataStoreManager
                            .getEmailConsent(context)
                            .also { emailMessageAllowed ->
                                dataStoreManager
                                    .getTermsConsent(context)
                                    .also {
                                            termsAndConditionsAllowed ->
                                        UserConsentsData(
                                            termsAndConditionsAllowed,
                                            marketingMaterialAllowed,
                                            emailMessageAllowed,
                                            pushMessageAllowed
                                        ).also { onSucceedRequest(it) }
                                    }
                            }
                    }
            }
    }
}
