/*
 * Passes routing actions to the observer of routes(); the LiveData holds only the latest action.
 */
package com.selrobex.android.ui.data_consent.routing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The routing actions of the view-based data consent screen; DataConsentRouter observes routes().
 */
open class DataConsentRouting {
    sealed class Action {
        object OpenAppLanguage : Action()
        object OpenDeleteAccount : Action()
        class ConfirmDeleteAppData(val onConfirmed: () -> Unit) : Action()
        object OpenStartup : Action()
    }

    private val actions = MutableLiveData<Action>()

    fun routes(): LiveData<Action> = actions

    fun route(action: Action) {
        // Setting value must happen on the main thread, and an observer that subscribes later
        // receives the last action set.
        actions.value = action
    }
}
