/*
 * Holds sign-in screen state and turns taps into one-off events. Each tap handler launches a
 * coroutine in viewModelScope that emits an event object on a shared flow, which the screen reads
 * through events. Construction starts the base class data load.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import com.selrobex.android.R.string as StringIds
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import events.BackPressed
import events.CreateAccountClicked
import events.ForgotPasswordClicked

/**
 * The given Context must be an Application, or the cast fails with ClassCastException, both here
 * and in init.
 */
class SignInFragmentViewModel(appContext: Context): AbstractViewModel(appContext as Application) {

    /**
     * Set from outside; onForgotPasswordClicked sends an empty string when this is null.
     */
    var memberNameOrEmailText: String? = null
    var passwordText: String? = null
    private val bottomBarState = mutableStateOf(BottomBarState())

    data class BottomBarState(val textResource: Int = StringIds.bottomBarDefaultText, val isButtonEnabled: Boolean = false)


    private val mutableUiState = MutableStateFlow(UIState())
    private var uiState = mutableUiState.asStateFlow()

    /**
     * By default, both input fields use their hint resource as placeholder and label, and only the
     * second is a password field.
     */
    data class UIState(
        val showLoading: Boolean = false,
        val isKeyboardClosed: Boolean = false,
        val memberNameOrEmailText: String = "",
        val passwordText: String = "",
        val usernameEmailInputState: InputFieldState = InputFieldState(
            status = InputFieldStatus.DefaultStatus(), placeholder = StringIds.memberNameOrEmailHint,
            labelTextResource = StringIds.memberNameOrEmailHint
        ), // username/email
        val passwordInputState: InputFieldState = InputFieldState(
            status = InputFieldStatus.DefaultStatus(), isPasswordType = true, placeholder = StringIds.passwordHint,
            labelTextResource = StringIds.passwordHint
        ) // password
    )


    /**
     * With no replay or buffer, an event emitted while nothing collects is lost, and emit suspends
     * until current collectors take it.
     */
    private val sharedEvents = MutableSharedFlow<Any>()
    val events = sharedEvents.asSharedFlow()




    override suspend fun prepareData(context: Context) {
    }

    fun onForgotPasswordClicked() {
        viewModelScope.launch {
            sharedEvents.emit(ForgotPasswordClicked(memberNameOrEmailText.orEmpty()))
        }
    }

    fun onCreateAccountClicked() {
        viewModelScope.launch {
            sharedEvents.emit(CreateAccountClicked)
        }
    }

    fun onBackPressed() {
        viewModelScope.launch {
            sharedEvents.emit(BackPressed)
        }
    }

    init {
        // The result reaches dataResult after construction returns, and the load is cancelled if
        // the view model is cleared first.
        viewModelScope.launch {
            dataResult.value = loadData(appContext as Application)
        }
    }
}
