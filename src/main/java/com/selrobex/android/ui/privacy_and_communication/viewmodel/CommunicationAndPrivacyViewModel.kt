/*
 * Backs the privacy and communication screen. On creation it reads whether the data opt-in
 * question has been answered and whether the user is signed in, then publishes which entries to
 * show through a read-only StateFlow. Clicks come in as ViewIntent values through processIntent,
 * and each one goes out as a one-shot NavigationEvent on the events flow for the screen to handle.
 */
package com.selrobex.android.ui.privacy_and_communication.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CommunicationAndPrivacyViewModel(appCtx: Context) : AbstractViewModel(appCtx as Application) {
    /**
     * The buffered channel keeps events sent before the screen starts collecting instead of
     * dropping them. receiveAsFlow hands each event to only one collector.
     */
    private val eventChannel = Channel<NavigationEvent>(Channel.BUFFERED)
    private val events = eventChannel.receiveAsFlow()
    fun getEvents() = events

    /**
     * Both entries start hidden until the update in init runs.
     */
    private val mutableState = MutableStateFlow(State())
    private val state = mutableState.asStateFlow()
    fun getState() = state

    init {
        viewModelScope.launch {
            mutableState.update {
                // This value drives both flags. For example, a signed-out user with a recorded
                // answer gets data consent shown and communication preferences hidden.
                val communicationAllowed = WidgetComponentProvider().getUtilityHelper(appCtx).isDataOptInAnswered(appCtx)
                val signedIn = Credentials.isSignedIn()
                // Communication preferences are only offered to signed-in users
                it.copy(isCommunicationPreferencesVisible = signedIn && communicationAllowed, isDataConsentVisible = communicationAllowed)
            }
        }
    }

    /**
     * Each intent maps to exactly one event. The send runs in its own coroutine, so this call
     * never suspends.
     */
    fun processIntent(intent: ViewIntent) {
        when (intent) {
            is ViewIntent.TermsAndConditionsClicked -> viewModelScope.launch { eventChannel.send(NavigationEvent.GoToTermsAndConditions) }
            is ViewIntent.PrivacyPolicyClicked -> viewModelScope.launch { eventChannel.send(NavigationEvent.GoToPrivacyPolicy) }
            is ViewIntent.DataConsentClicked -> viewModelScope.launch { eventChannel.send(NavigationEvent.GoToDataConsent) }
            is ViewIntent.CommunicationPreferencesClicked -> viewModelScope.launch { eventChannel.send(NavigationEvent.GoToCommunicationPreferences) }
        }
    }

    sealed interface ViewIntent {
        data object TermsAndConditionsClicked: ViewIntent
        data object PrivacyPolicyClicked: ViewIntent
        data object DataConsentClicked: ViewIntent
        data object CommunicationPreferencesClicked: ViewIntent
    }

    sealed interface NavigationEvent {
        data object GoToTermsAndConditions: NavigationEvent
        data object GoToPrivacyPolicy: NavigationEvent
        data object GoToDataConsent: NavigationEvent
        data object GoToCommunicationPreferences: NavigationEvent
    }

    data class State(val isCommunicationPreferencesVisible: Boolean = false,
                     val isDataConsentVisible: Boolean = false)
}
