/*
 * Builds the ViewState text from a DataConsentViewModel.State. Only isGuest decides which wording
 * is used, both for the withdrawal description and for the withdrawal button label.
 */
package com.selrobex.android.ui.data_consent.ui

import android.content.Context

import com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel

import com.selrobex.android.R.string as StringIds

class ConsentTextMapper(private val context: Context) {

    fun toUiState(state: DataConsentViewModel.State): DataConsentViewModel.ViewState {
        // A guest state gets the Guest variant of both strings, and any other state gets the plain
        // variants, so the description and the button always address the same audience.
        val descriptionText = if (state.isGuest) {
            context.getString(StringIds.withdrawConsentDescriptionGuest)
        } else {
            context.getString(StringIds.withdrawConsentDescription)
        }

        val buttonText = if (state.isGuest) {
            context.getString(StringIds.withdrawConsentButtonGuest)
        } else {
            context.getString(StringIds.withdrawConsentButton)
        }

        return DataConsentViewModel.ViewState(
            withdrawConsentDescriptionText = descriptionText,
            withdrawConsentButtonText = buttonText
        )
    }
}
