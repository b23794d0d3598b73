/*
 * Drives a password-reset screen by keeping one immutable State in LiveData and replacing it with
 * a copy on each edit, scroll or title-layout update. The mapped viewState is derived from that
 * State, and navigation goes out through the routing object's events. The reset code, email and
 * link expiry are read from SavedStateHandle. On continue, an expired link or a never-set password
 * sends the user back to recovery with the email; otherwise the code and password are sent to the
 * server and the result picks success, re-recovery or an error dialog.
 */
package com.selrobex.android.ui.password_reset.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.annotation.ColorInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.password.reset.PasswordResetEvents
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.password_reset.ui.PasswordResetStateMapper
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.Date

/**
 * The cast in the superclass call requires appCtx to be an Application; any other Context throws
 * ClassCastException.
 */
@SuppressLint("StaticFieldLeak")
class ResetPasswordFragmentViewModel(
    appCtx: Context,
    private val savedStateHandle: SavedStateHandle,
    private val routing: PasswordResetEvents
) : AbstractViewModel(appCtx as Application) {

    /**
     * Starts with every field null, so the checkNotNull calls below only fail if null is later
     * posted.
     */
    private val stateLiveData = MutableLiveData(State())

    private val viewStateMapper = PasswordResetStateMapper(getApplication())

    /**
     * Derived from stateLiveData through the mapper's map function.
     */
    val viewState = stateLiveData.transformLiveData(viewStateMapper::map)

    val events = routing.events

    fun getState() = stateLiveData.value

    /**
     * A missing key yields an empty string, which is still sent to the server.
     */
    private fun getCode() = savedStateHandle.get<String>("code") ?: ""

    private fun getEmail() = savedStateHandle.get<String>("email") ?: ""

    // The expiry date is stored in seconds; a missing or malformed value counts as expired
    private fun isLinkExpired(): Boolean {
        return try {
            // A missing key becomes the text "null", whose toLong throws and is caught as expired.
            val expiredTime = savedStateHandle.get<String>("expirydateutc").toString()
            val curTime = Date().time
            // Seconds are scaled to milliseconds, e.g. 1700000000 becomes 1700000000000 and is
            // compared with the current epoch milliseconds.
            if (curTime > (expiredTime.toLong() * 1000)) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            true
        }
    }

    fun updatePassword(password: String) {
        val state = checkNotNull(stateLiveData.value)
            stateLiveData.value = state.copy(
                password = password
            )
    }

    fun updateScrollY(scrollY: Int) {
        val state = checkNotNull(stateLiveData.value)
        stateLiveData.value = state.copy(
            scrollY = scrollY
        )
    }

    fun updateTitlePosition(y: Float?, height: Int?) {
        val state = checkNotNull(stateLiveData.value)
        stateLiveData.value = state.copy(
            titleYPos = y,
            titleHeight = height
        )
    }

    fun onContinueClicked() {
        // Only a password never set through updatePassword is null; an empty string goes on to the
        // request.
        if (isLinkExpired() || getState()?.password == null) {
            routeWithEmail()
        } else {
            viewModelScope.launch {
                val result = async {
                    CommunicationHelper.initiateResetPassword(
                        getApplication(),
                        getCode(),
                        getState()?.password ?: ""
                    )
                }.await()

                // The first element is the success flag and the second a server status text used
                // to choose the follow-up.
                if (result.first) {
                    routing.postPasswordResetSuccess()
                } else {
                    // "EXPIRED" sends the user back to recovery like a locally expired link; any
                    // other text is shown in a dialog.
                    when (result.second) {
                        "EXPIRED" -> {
                            routeWithEmail()
                        }

                        else -> {
                            routing.postShowConfirmationDialog(result.second)
                        }
                    }
                }
            }
        }
    }

    private fun routeWithEmail() {
        routing.postGoToPasswordRecovery(getEmail())
    }

    data class State(
        val dummy: String? = null,
        val password: String? = null,
        val scrollY: Int? = null,
        val titleYPos: Float? = null,
        val titleHeight: Int? = null
    )

    data class ViewState(
        val titleText: String,
        val passwordPowerText: String,
        val passwordText: String,
        val actionBarText: String,
        val isTitleTextVisible: Boolean,
        val isCtaEnabled: Boolean,
        val isPasswordPowerContainerIndicatorInvisible: Boolean,
        val isActionBarTextVisible: Boolean,
        val isSignInSeparatorVisible: Boolean,
        @ColorInt val passwordPowerColor: Int,
    )
}
