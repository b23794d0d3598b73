package com.selrobex.android.gateway.account

import android.content.Context
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.usecase.account.settings.AccountSettingsLoader

class ServerAccountSettingsGateway(appCtx: Context) : AccountSettingsLoader {
    private val appContext = appCtx
    /**
     * The return type is inferred from fetchAccountSettings, and its errors are not caught here.
     */
    override suspend fun load() = CommunicationHelper.fetchAccountSettings(appContext)
}
