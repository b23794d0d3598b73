/*
 * Loads an optional string from the loader. A null result calls onEmpty with the shared default
 * instance; any other value is passed to onUrl.
 */
package com.selrobex.android.usecase.account.settings

internal class GetGarminUrlImpl(
    private val gateway: AccountSettingsLoader,
) {
    suspend fun execute(
        onEmpty: (AccountSettingsDefault) -> Unit,
        onUrl: (String) -> Unit,
    ) {
        val s = gateway.load()
        // Exactly one of the two callbacks runs on each call.
        if (s == null) onEmpty(AccountSettingsDefault.AccountSettingsDefaultImpl.INSTANCE) else onUrl(s)
    }
}
