/*
 * Sends the chosen allow-comments flag to the model's use case. On success the call reaches an
 * inner collector that does nothing, so this path leaves the settings state unchanged.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.usecase.account.settings.AllowCommentsUseCase.AllowCommentsParams

internal class UpdateAllowCommentsRunner(
    private val model: SettingsFragmentViewModel,
    private val allowComments: Boolean
) {
    suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        with(scope) {
            model.allowCommetsUseCase.execute(
                params = AllowCommentsParams(allowComments),
                onSuccess = UpdateAllowCommentsInnerCollector()::invoke
            )
        }
    }
}
