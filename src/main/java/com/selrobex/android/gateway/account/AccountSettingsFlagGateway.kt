/*
 * Passes the allow-comments choice from the use case to AccountSettings, which builds the request
 * with the stored context; nothing is returned.
 */
package com.selrobex.android.gateway.account

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.usecase.account.settings.AllowCommentsUseCase

class AccountSettingsFlagGateway(appCtx: Context) : AllowCommentsUseCase.AllowCommentsStep {
    private val appContext = appCtx
    override suspend fun apply(allowComments: Boolean) {
        AccountSettings.buildAllowCommentsRequest(appContext, allowComments)
    }
}
