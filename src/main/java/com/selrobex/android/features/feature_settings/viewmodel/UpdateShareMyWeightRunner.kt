/*
 * Reloads the model's share-weight value, then broadcasts a share-my-weight change through the
 * application context.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.util.BroadcastSupport

internal class UpdateShareMyWeightRunner(private val model: SettingsFragmentViewModel) {
    suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        with(scope) {
            model.reloadShareWeight()
            BroadcastSupport.broadcastShareMyWeightChanged(model.application)
        }
    }
}
