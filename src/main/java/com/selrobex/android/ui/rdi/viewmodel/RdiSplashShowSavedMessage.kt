/*
 * Shows the rdi_save_failed string through the routing model's message display.
 */
package com.selrobex.android.ui.rdi.viewmodel

import android.content.Context
import com.selrobex.android.R

internal fun RdiSplashFragmentViewModel.showSavedMessage(context: Context) {
    modelRouting.showMessage(context.getString(R.string.rdi_save_failed))
}
