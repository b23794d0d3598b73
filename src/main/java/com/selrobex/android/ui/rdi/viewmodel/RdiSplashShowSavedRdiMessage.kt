/*
 * Shows the saved RDI text, then navigates back, both on the main dispatcher.
 */
package com.selrobex.android.ui.rdi.viewmodel

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selrobex.android.R

internal suspend fun RdiSplashFragmentViewModel.showSavedRdiMessage(context: Context, currentRdi: Int) {
    withContext(Dispatchers.Main) {
        // The value is inserted as text, so 2000 fills the format as "2000".
        modelRouting.showMessage(String.format(context.getString(R.string.rdi_saved_format), currentRdi.toString()))
        modelRouting.navigateBack()
    }
}
