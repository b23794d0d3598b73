/*
 * View model for the password-reset confirmation screen. On creation it copies the entry mode and
 * the entered email or member name from the saved-state handle into a single State LiveData. The
 * factory-made mapper turns that State into a ViewState of spannable texts, and because the mapper
 * is given this class's two click handlers, taps on those texts call back in here. Resending runs
 * the forgot-password request on viewModelScope and calls routing.onEmailSent only if that request
 * did not throw.
 */
package com.selrobex.android.ui.password_reset_confirmation.viewmodel

import android.app.Application
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.ui.password_reset_confirmation.routing.Routing
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.password_reset_confirmation.ui.PasswordResetConfirmationFragment
import com.selrobex.android.ui.password_reset_confirmation.ui.SpannableTextFactory
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import androidx.browser.customtabs.CustomTabsIntent

class PasswordResetConfirmationViewModel (
    appCtx: Context,
    private val stateHandle: SavedStateHandle,
    private val routing: Routing,
    private val analyticsUtils: IAnalyticsUtils,
    stateMapperFactory: SpannableTextFactory.Factory,
) : AbstractViewModel(appCtx as Application) {

    data class State(
        /**
         * `true` if the user chose the email path, `false` for member name
         */
        val isEmailMode: Boolean? = null,
        /**
         * The email or member name the user entered on the previous screen
         */
        val emailOrMemberName: String? = null,
    )

    /**
     * All the information the UI ultimately needs to show
     */
    data class ViewState(
        val title: String,
        val contentText: SpannableStringBuilder,
        val sendItAgainText: SpannableStringBuilder,
        val customerSupportText: SpannableStringBuilder,
    )

    /**
     * Typed as LiveData but created mutable, which the is-check in init relies on; the all-null
     * starting State lets checkNotNull there pass.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(
        State()
    )

    /**
     * Method references bind the spans' click actions to this instance.
     */
    private val stateMapper = stateMapperFactory.create(
        getApplication(),
        ::onSendItAgainClicked,
        ::onCustomerSupportClicked,
    )

    /**
     * Recomputed each time stateLiveData changes, so the text reflects whatever init stored.
     */
    val viewState: LiveData<ViewState> = stateLiveData.transformLiveData(stateMapper::createViewState)

    val navigationEvents = routing.navigationEvents()

    val state get() = stateLiveData.value

    private val cameFrom
        get() = stateHandle.get<PasswordResetConfirmationFragment.CameFromSource>("came_from")

    private val isPasswordRecovery get() = cameFrom == PasswordResetConfirmationFragment.CameFromSource.PasswordRecovery

    init {
        // A missing argument leaves the matching State field null.
        stateHandle.get<Boolean>("is_email").also { isEmail ->
            stateHandle.get<String>("email_or_membername_text").also { email ->
                if (stateLiveData is MutableLiveData) {
                    checkNotNull(stateLiveData.value).copy(isEmailMode = isEmail, emailOrMemberName = email).also { state ->
                        stateLiveData.value = state
                    }
                }
            }
        }
    }

    fun onBackPressed(): Boolean {
        // False leaves the back press to the caller; a null cameFrom counts as not recovery, so
        // routing goes back.
        return if (isPasswordRecovery) {
            // Not handled here
            false
        }
        else {
            routing.goBack()
            true
        }
    }

    fun onCustomerSupportClicked() {
        routing.openCustomerSupport()
    }

    fun onSendItAgainClicked() {
        CustomTabsIntent.Builder().build()
        viewModelScope.launch {
            try {
                // Read at click time; a null entry sends an empty string rather than skipping the
                // request.
                val mbn = state?.emailOrMemberName ?: ""

                // The request is awaited at once, so it runs in sequence; its result is dropped
                // and only whether it throws matters.
                suspend {
                    CommunicationHelper.initiateForgotPassword(getApplication(), mbn)
                }.let { pushRequest ->
                    async {
                        pushRequest()
                    }.await()
                }
            } catch (e: Exception) {
                Log.e("PasswordResetConfirmVM", "Forgot-password request failed", e)
                // Stops here so onEmailSent is never reached after a failed request.
                return@launch
            }

            // Routing errors are swallowed so they do not surface from the coroutine.
            try {
                // Don't care what happens here
                routing.onEmailSent()
            } catch (_: Exception) {}
        }
    }

}
