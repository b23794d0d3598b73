package com.selrobex.android.gateway.leanplum

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.UserConsents
import marketing.GetUserConsents

class GetUserConsentsGateway(
    appCtx: Context,
    dsManager: SuspendDataStore
) : GetUserConsents.ConsentsGateway {

    private val context = appCtx
    private val dataStoreManager = dsManager

    override suspend fun fetchUserConsents(
        logger: (String) -> Unit,
        onSucceedRequest: suspend (UserConsents) -> Unit
    ) {
        // The four flags are read one after another, and onSucceedRequest runs only after all four
        // have returned. The constructor takes terms, marketing, email, push, which is not the
        // read order. Keep these positional arguments matching the UserConsents parameters.
        dataStoreManager
            .isMarketingMaterialAllowed(context)
            .also { marketingMaterialAllowed ->
                dataStoreManager
                    .isPushMessageAllowed(context)
                    .also { pushMessageAllowed ->
                        dataStoreManager
                            .isEmailMessageAllowed(context)
                            .also { emailMessageAllowed ->
                                dataStoreManager
                                    .isTermsAndConditionsAllowed(context)
                                    .also {
                                            termsAndConditionsAllowed ->
                                        UserConsents(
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
