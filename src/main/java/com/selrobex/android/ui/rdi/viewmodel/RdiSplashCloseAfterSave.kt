/*
 * Closes the screen through the routing model on the main dispatcher.
 */
package com.selrobex.android.ui.rdi.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RdiSplashFragmentViewModel.closeAfterSave() {
    withContext(Dispatchers.Main) { modelRouting.close() }
}
