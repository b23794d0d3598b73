/*
 * Turns the view model's State into its ViewState by copying four flags in order and inverting the
 * global push flag.
 */
package com.selrobex.android.ui.communication_preferences.ui

import android.content.Context
import com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel

class CommunicationPreferencesMapper(private val context: Context) {

    fun toViewState(state: CommunicationPreferencesViewModel.State): CommunicationPreferencesViewModel.ViewState {
        // The arguments are positional, so their order must match the ViewState constructor. The
        // last one is true exactly when isGlobalPushNotificationAllowed is false.
        return CommunicationPreferencesViewModel.ViewState(
            state.isEmailAllowed,
            state.isPushNotificationAllowed,
            state.isMarketingAllowed,
            state.isBadgeAllowed,
            !state.isGlobalPushNotificationAllowed,
        )
    }
}
