/*
 * Shows the save-failed message on the main dispatcher, so background coroutines can call it.
 */
package com.selrobex.android.ui.rdi.viewmodel

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RdiSplashFragmentViewModel.showSavedMessageOnMain(context: Context) {
    withContext(Dispatchers.Main) {
        showSavedMessage(context)
    }
}
