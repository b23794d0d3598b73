/*
 * Loads the account settings from the gateway, converts them with the mapper and passes the result
 * to onSettings, suspending through each step in turn.
 */
package com.selrobex.android.usecase.account.settings

internal class GetAccountSettingsImpl(
    private val gateway: AccountSettingsUseCase.AccountSettingsCallback,
    private val mapper: AccountSettingsContract.AccountSettings.Mapper,
) : AccountSettingsUseCase {

    override suspend fun execute(
        log: (AccountSettingsDefault) -> Unit,
        onSettings: suspend (AccountSettingsContract.AccountSettings) -> Unit,
    ) {
        // An exception from gateway.run or mapper.map propagates to the caller, and onSettings is
        // then not invoked.
        val settings = gateway.run()
        val settingsParams = mapper.map(settings)
        onSettings(settingsParams)
    }
}
