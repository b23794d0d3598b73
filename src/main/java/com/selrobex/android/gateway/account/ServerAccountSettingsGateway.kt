package com.selrobex.android.gateway.account

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.usecase.account.settings.AccountSettingsLoader

class ServerAccountSettingsGateway(appCtx: Context) : AccountSettingsLoader {
    private val appContext = appCtx
    /**
     * The authorization link that the server hands out for linking the tracker account; null when
     * the reply is not text. Errors are not caught here.
     */
    override suspend fun load(): String? = AccountSettings.buildFitbitAuthUrlRequest(appContext) as? String
}
