/*
 * Refreshes model inputs; success saves and notifies, while a client error shows a message on the
 * main thread.
 */
package com.selrobex.android.ui.rdi.viewmodel

import android.content.Context

internal suspend fun RdiSplashFragmentViewModel.refreshAndSave(context: Context, currentRdi: Int) {
    modelRefresh.execute(
        inputs = modelInputs,
        onClientError = { showSavedMessageOnMain(context) },
        onSuccess = { saveAndNotify(context, currentRdi) },
    )
}
