package com.selrobex.android.features.feature_settings.viewmodel

import com.selrobex.android.util.BroadcastSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reloads the settings data and broadcasts the change on the main thread. */
suspend fun updateShareMyWeightOption(viewModel: SettingsFragmentViewModel) {
    // Immediate skips re-dispatching when already on main. The reload always finishes before the
    // broadcast.
    withContext(Dispatchers.Main.immediate) {
        viewModel.reloadData()
        BroadcastSupport.broadcastShareMyWeightChanged(viewModel.getApplication())
    }
}
