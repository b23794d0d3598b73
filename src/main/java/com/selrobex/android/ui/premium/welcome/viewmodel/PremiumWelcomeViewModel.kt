/*
 * Reads the saved app language once when constructed and publishes whether it is Japanese through
 * a read-only state flow. It also turns the start-button intent into a one-time navigation event.
 * That event goes through a buffered channel exposed as a flow, so it is not replayed the way
 * state is.
 */
package com.selrobex.android.ui.premium.welcome.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PremiumWelcomeViewModel(
    appCtx: Context,
    dsManager: SuspendDataStore
): AbstractViewModel(appCtx as Application) {
    sealed interface PremiumWelcomeIntent {
        data object OnStartUsingPremiumButtonClicked: PremiumWelcomeIntent
    }

    /**
     * isJapanese stays null until the language read in init finishes, so the UI can tell "not yet
     * known" apart from false.
     */
    data class PremiumWelcomeState(
        val isJapanese: Boolean? = null
    )

    sealed interface NavigationEvent {
        data object GoToNewPremiumHome: NavigationEvent
    }

    private val dataStoreManager = dsManager

    // Internal channel for one-time events
    private val intentChannel = Channel<NavigationEvent>(Channel.BUFFERED)
    // Consumer
    val events = intentChannel.receiveAsFlow()

    // Mutable UI state (backing property)
    private val mutableState = MutableStateFlow(PremiumWelcomeState())
    // External consumer for UI
    val state = mutableState.asStateFlow()

    init {
        viewModelScope.launch {
            // If no language is stored, the safe call yields null, which never equals the Japanese
            // key, so the result is false.
            val isJapanese = dataStoreManager.getCurrentAppLanguage(appCtx)?.localeKey == AppLanguage.JA.localeKey
            mutableState.update {
                it.copy(isJapanese = isJapanese)
            }
        }
    }

    fun processIntent(intent: PremiumWelcomeIntent) {
        when (intent) {
            PremiumWelcomeIntent.OnStartUsingPremiumButtonClicked -> {
                viewModelScope.launch {
                    // Because receiveAsFlow is used, each event reaches one collector only. An
                    // event sent while nobody collects waits in the buffer instead of being lost.
                    intentChannel.send(NavigationEvent.GoToNewPremiumHome)
                }
            }
        }
    }
}
