/*
 * Switches to the main dispatcher, running at once if already on it, and hands that scope to the
 * share-my-weight runner.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdateShareMyWeightOuterRunner(private val model: SettingsFragmentViewModel) {
    suspend fun invoke() {
        withContext(Dispatchers.Main.immediate) {
            UpdateShareMyWeightRunner(model).invoke(this)
        }
    }
}
