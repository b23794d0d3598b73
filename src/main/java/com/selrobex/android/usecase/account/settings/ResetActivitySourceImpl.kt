/*
 * Runs the migration gateway and then signals completion; onDone runs only after gateway.run
 * returns without throwing.
 */
package com.selrobex.android.usecase.account.settings

internal class ResetActivitySourceImpl(
    private val gateway: SettingsMigrationUseCase.SettingsMigrationCallback,
) : SettingsMigrationUseCase {

    override suspend fun execute(
        log: (AccountSettingsDefault) -> Unit,
        onDone: suspend () -> Unit,
    ) {
        gateway.run()
        onDone()
    }
}
