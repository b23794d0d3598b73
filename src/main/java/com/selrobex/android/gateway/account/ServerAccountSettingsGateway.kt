package com.selrobex.android.gateway.account

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.usecase.account.settings.AccountSettingsLoader

class ServerAccountSettingsGateway(appCtx: Context) : AccountSettingsLoader {
    private val appContext = appCtx
    /**
     * The authorization link that the server hands out for linking the Garmin account; null when
     * there is none. Errors are not caught here.
     */
    override suspend fun load(): String? =
        CommunicationHelper.fetchUserActivityAuthorisationUrl(appContext, ApiRequestCodes.GARMIN_AUTHORISATION_URL) as? String
}
