/*
 * Backs the data consent screen. At creation it loads the credentials once and stores, in one
 * StateFlow, whether the user is a guest and the matching withdraw-consent description and button
 * texts. The UI sends intents through onIntent, and each handler navigates with composeRouting in
 * a coroutine on viewModelScope. Confirming app data deletion runs three steps in order: it saves
 * a withdrawn Terms and Conditions consent, then clears the user data, then navigates to the start
 * screen.
 */
package com.selrobex.android.ui.data_consent.viewmodel

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import routing.ComposeRouting
import com.selrobex.android.ui.data_consent.routing.DataConsentRouting as Routing
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.ui.data_consent.ui.ConsentTextMapper
import com.selrobex.android.usecase.DataSyncUseCase
import com.selrobex.android.usecase.account.GetCredentialsUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import domain.SaveUserConsent
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * appCtx is cast to Application for the superclass, so the context passed in must be an
 * Application instance or construction throws ClassCastException.
 */
class DataConsentViewModel(
    private val appCtx: Context,
    private val routing: Routing,
    private val clearUserData: DataSyncUseCase,
    private val saveUserConsent: SaveUserConsent,
    private val getCredentials: GetCredentialsUseCase,
    private val composeRouting: ComposeRouting
) : AbstractViewModel(appCtx as Application) {

    data class State(
        val isGuest: Boolean = false
    )

    data class ViewState(
        val withdrawConsentDescriptionText: String,
        val withdrawConsentButtonText: String
    )

    override suspend fun prepareData(context: Context) {
    }

    private val stateData: LiveData<State> = MutableLiveData(State())

    val events = composeRouting.events()

    /**
     * Until the credentials arrive, the defaults hold: isGuest is false and both texts are empty,
     * so the screen shows blank text and treats the user as linked.
     */
    data class CurrentState(
        val isGuest: Boolean = false,
        val withdrawConsentDescriptionText: String = "",
        val withdrawConsentButtonText: String = ""
    )
    private val mutableState = MutableStateFlow(CurrentState())
    /**
     * Read-only view of mutableState; only this ViewModel changes it.
     */
    val state = mutableState.asStateFlow()
    private val stateMapper = ConsentTextMapper(getApplication())
    private val viewState: LiveData<ViewState> = stateData.transformLiveData(stateMapper::toUiState)

    private val routeFlow = routing.routes()

    init {
        viewModelScope.launch {
            // The error handler is empty, so if loading the credentials fails the state keeps its
            // defaults and nothing is shown to the user.
            getCredentials.execute({ }) { creds ->
                val isGuest = !creds.isLinked
                // update replaces the state atomically with a copy that changes the guest flag and
                // both texts together, so the three always match.
                mutableState.update { current ->
                    current.copy(
                        isGuest = isGuest,
                        withdrawConsentDescriptionText = if (isGuest) {
                            appCtx.getString(
                                R.string.withdrawConsentGuestDescription
                            )
                        } else {
                            appCtx.getString(
                                R.string.withdrawConsentDescription
                            )
                        },
                        withdrawConsentButtonText = if (isGuest) {
                            appCtx.getString(
                                R.string.withdrawConsentGuestButton
                            )
                        } else {
                            appCtx.getString(
                                R.string.withdrawConsentButton
                            )
                        }
                    )
                }
            }
        }
    }

    // Intent-style dispatch
    fun onIntent(intent: DataConsentViewModelEvent) {
        // Each case compares against a single INSTANCE object, so one intent maps to exactly one
        // handler.
        when (intent) {
            DataConsentViewModelEvent.DeleteAccountClicked.INSTANCE -> onWithdrawConsentClicked()
            DataConsentViewModelEvent.PrivacyPolicyClicked.INSTANCE -> onPrivacyPolicyClicked()
            DataConsentViewModelEvent.ConfirmDeleteAppData.INSTANCE -> onConfirmDeleteAppData()
        }
    }

    fun onWithdrawConsentClicked() {
        viewModelScope.launch {
            // The guest flag is read at click time. A click before the credentials load takes the
            // non-guest route.
            if (mutableState.value.isGuest) {
                composeRouting.navigateToGuestWithdrawConsent()
            } else {
                composeRouting.navigateToWithdrawConsent()
            }
        }
    }

    private fun onConfirmDeleteAppData() {
        viewModelScope.launch {
            // The withdrawal record sets consent to false for TermsAndConditions and puts the
            // current time in text, formatted as UTC with seven fractional-second digits and a
            // literal Z.
            val request = SaveUserConsent.SaveUserConsentToServerParams(
                consent = false,
                entity = ConsentType.TermsAndConditions,
                text = GeneralUtilsHolder.generalUtils.formatUtcDate(
                    Calendar.getInstance().time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"
                )
            )

            // Local data is cleared only after the consent withdrawal is saved. If saving fails,
            // nothing is cleared, no navigation happens and the general error is shown.
            saveUserConsent.execute(request,
                errorHandler = { Toast.makeText(appCtx, R.string.error_message, Toast.LENGTH_LONG).show() },
                successHandler = { consentResponse ->
                    clearUserData.execute({ }) {
                        // Navigation starts in a new coroutine on viewModelScope, as in the other
                        // handlers, because this runs inside the clearUserData callback. It runs
                        // only after clearing succeeds, because that call's error handler is
                        // empty.
                        viewModelScope.launch {
                            composeRouting.navigateToStart()
                        }
                    }
                }
            )
        }
    }

    fun onPrivacyPolicyClicked() {
        viewModelScope.launch {
            composeRouting.navigateToPrivacyPolicy()
        }
    }
}
