/*
 * Adapts the account settings use case to the entity layer: each run call fetches a fresh
 * AccountSettings using the application context stored at construction.
 */
package com.selrobex.android.gateway.account

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.usecase.account.settings.AccountSettingsUseCase

/**
 * Provides the [AccountSettings] to [AccountSettingsUseCase].
 */
class AccountSettingsFetchGateway(appCtx: Context) : AccountSettingsUseCase.AccountSettingsCallback {
    private val appContext = appCtx
    override suspend fun run(): AccountSettings = AccountSettings.fetchSettings(appContext)
}
