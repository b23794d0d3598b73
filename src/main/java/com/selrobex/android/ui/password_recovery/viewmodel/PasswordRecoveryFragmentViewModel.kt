/*
 * Holds the password recovery form state, seeds it once from saved-state arguments, and turns it
 * into a ViewState for the screen. Every change copies the current State into the MutableLiveData
 * behind stateLiveData, and viewState follows that LiveData through
 * PasswordRecoveryViewStateMapper. Continue sends a forgot-password request in viewModelScope and,
 * on success, hands the email to routing. Back clicks and thrown errors also go to routing.
 */
package com.selrobex.android.ui.password_recovery.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.password_recovery.ui.PasswordRecoveryViewStateMapper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch
import app.passwordreset.PasswordResetEvents

/**
 * appCtx is cast to Application, so passing any other kind of Context throws ClassCastException at
 * construction.
 */
class PasswordRecoveryFragmentViewModel (
    appCtx: Context,
    stateHandle: SavedStateHandle,
    private val routing: PasswordResetEvents,
) : AbstractViewModel((appCtx as Application)) {
    data class State(
        val shouldTriggerLinkExpiredMode: Boolean? = null,
        val email: String? = null,
    ) {
        // Not part of equals/hashCode; set again after each copy where needed
        var forceShowVirtualKeyboard : Boolean? = null
        var continueButtonEnabled : Boolean? = null
    }

    data class ViewState(
        val displayedEmail: String,
        val title: String,
        val isContinueButtonEnabled: Boolean,
        val shouldForceShowVirtualKeyboard: Boolean,
        val shouldTriggerEmailSelection: Boolean,
        val contentText: String,
        val contentTextColor: Int,
    )

    /**
     * Typed as LiveData but built as a MutableLiveData, so each writer below checks it with is
     * before assigning. The initial State() keeps value non-null, so the ?.let blocks below run.
     */
    private val stateLiveData : LiveData<State> = MutableLiveData(
        State()
    )

    private val viewStateMapper = PasswordRecoveryViewStateMapper(getApplication())

    val viewState = stateLiveData.transformLiveData(viewStateMapper::mapToViewState)

    val events = routing.events


    private val currentState
        get() = stateLiveData.value

    init {
        val shouldTriggerLinkExpiredMode =
            stateHandle.get<Boolean>("should_trigger_link_expired_mode")
        val othersEmail = stateHandle.get<String>("others_email")
        val email = stateHandle.get<String>("email")

        with(stateLiveData) {
            if (this is MutableLiveData) this.value = this.value?.let {
                it.copy(
                    shouldTriggerLinkExpiredMode = shouldTriggerLinkExpiredMode,
                    email = othersEmail ?: email,
                ).apply {
                    forceShowVirtualKeyboard = true
                    // Enabled from whichever argument fills the field.
                    continueButtonEnabled = (othersEmail ?: email)?.isNotEmpty() == true
                }
            }
        }

    }
    /**
     * Empties the field and asks for the keyboard. continueButtonEnabled is not reassigned, so the
     * copy leaves it null.
     */
    fun clearEmail(){
        with(stateLiveData) {
            if (this is MutableLiveData) this.value = this.value?.let {
                it.copy(
                    email = "",
                ).apply {
                    forceShowVirtualKeyboard = true
                }
            }
        }
    }

    fun onBackClicked(){
        routing.goToContactUs()
    }

    fun onContinueClicked(){
        viewModelScope.launch {
            try {
                // A missing state or email falls back to an empty string, which is still sent with
                // the request.
                val email = currentState?.email ?: ""
                // Navigation happens only when the call returns true. A false result leaves the
                // screen as it is, and any thrown Exception goes to routing.handleServerException
                // instead.
                if (CommunicationHelper.initiateForgotPassword(getApplication(), email)) {
                    // The email the request was sent for is what gets passed on.
                    val s = email
                    // The second argument tells the confirmation step whether the sent value
                    // passes isValidEmail.
                    routing.navigateToConfirmation(
                        s,
                        GeneralUtilsHolder.generalUtils.isValidEmail(s)
                    )
                }
            } catch (e: Exception) {
                routing.handleServerException(e)
            }
        }
    }

    fun onEmailChanged(newEmail: String) {
        with(stateLiveData) {
            if (this is MutableLiveData) this.value = this.value?.let {
                // copy() does not carry the body vars: forceShowVirtualKeyboard becomes null, and
                // Continue is enabled again from the typed email.
                it.copy(
                    email = newEmail,
                ).apply {
                    continueButtonEnabled = newEmail.isNotEmpty()
                }
            }
        }
    }

}
