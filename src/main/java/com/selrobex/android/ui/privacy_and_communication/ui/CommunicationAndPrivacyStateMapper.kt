/*
 * Builds the screen's ViewState from scroll state, stored consent and data sharing availability,
 * creating new repositories on every call.
 */
package com.selrobex.android.ui.privacy_and_communication.ui

import android.content.Context
import com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel
import kotlinx.coroutines.runBlocking
import providers.RepositoryFactory
import com.selrobex.android.R.color as ColorResources

class CommunicationAndPrivacyStateMapper(val context: Context) {

    fun toViewState(state: CommunicationAndPrivacyViewModel.State): CommunicationAndPrivacyViewModel.ViewState {
        // The comparison is strict, so a position equal to the threshold is not overscrolled:
        // threshold 100 and position 100 give the default background.
        val isOverscrolled = state.scrollPosition > state.overscrollThreshold
        val toolbarBackground = if (isOverscrolled) {
            ColorResources.overscrolled_toolbar_background
        } else {
            ColorResources.default_toolbar_background
        }
        var isAlreadyConsented = false
        // Blocks the caller until the stored consent has been read
        runBlocking {
            isAlreadyConsented = RepositoryFactory().consentRepository(context).isConsentGiven(context)
        }
        val isDsAvailable = RepositoryFactory().dataSharingSettings(context).isAvailable()
        // The section is visible only when consent was given and data sharing is available. Its
        // state value is then 2, and 0 otherwise.
        val isDataConsentVisible = isAlreadyConsented && isDsAvailable
        val dataConsentState = if (isDataConsentVisible) 2 else 0
        // The same overscroll flag fills the first two positional arguments.
        return CommunicationAndPrivacyViewModel.ViewState(
            isOverscrolled,
            isOverscrolled,
            toolbarBackground,
            isDataConsentVisible,
            isAlreadyConsented,
            dataConsentState
        )
    }
}
