/*
 * Opens the link model's target using the supplied Android context.
 */
package com.selrobex.android.ui.rdi.viewmodel

import android.content.Context

internal fun RdiSplashFragmentViewModel.onRdiLinkClicked(context: Context) {
    modelCdcLink.open(context)
}
