/*
 * Serves the settings migration use case: each run asks CommunicationHelper to reset the account's
 * activity source using the stored application context.
 */
package com.selrobex.android.gateway.account

import android.content.Context
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.usecase.account.settings.SettingsMigrationUseCase

class AccountSettingsSyncGateway(appCtx: Context) : SettingsMigrationUseCase.SettingsMigrationCallback {
    private val appContext = appCtx
    override suspend fun run() {
        CommunicationHelper.AccountSettings.resetActivitySource(appContext)
    }
}
