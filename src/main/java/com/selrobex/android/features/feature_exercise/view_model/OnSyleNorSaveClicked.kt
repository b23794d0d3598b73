package com.selrobex.android.features.feature_exercise.view_model

import com.selrobex.android.util.BroadcastSupport

private suspend fun SyleNorViewModel.onSyleNorSaveClicked() {
    // Any exception, including from the reload or the broadcast in the callback, is swallowed.
    try {
        saveDayUseCase.execute({ }) {
            reloadData()

            BroadcastSupport.sendDataChangedBroadcast(getContext().applicationContext)
        }
    } catch (e: Exception) {
        // Save failures are ignored
    }
}
