/*
 * Holds the consent switches for a communication-preferences screen and saves each change both
 * locally and to the server. Raw flags live in a MutableLiveData of State. After every write,
 * CommunicationPreferencesMapper turns that State into a ViewState, which is pushed by hand into
 * the StateFlow the UI collects. On creation the stored consents are loaded once. Each toggle
 * updates State first, then starts separate coroutines for the local save and the server save. A
 * successful server save copies the value into stored user settings and stores the returned
 * consent guid. Screen events are sent to ComposeRouting, whose flow is exposed as routingFlow.
 */
package com.selrobex.android.ui.communication_preferences.viewmodel

import android.app.Application
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.ui.communication_preferences.ui.CommunicationPreferencesMapper
import com.selrobex.android.usecase.ConsentUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import domain.GetUserConsents
import domain.SaveUserConsent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import communicationpreferences.ComposeRouting

class CommunicationPreferencesViewModel(
    appCtx: Context,
    private val saveUserConsentToServer: SaveUserConsent,
    private val getUserConsents: GetUserConsents,
    private val setUserConsentLocally: ConsentUseCase,
    private val composeRouting: ComposeRouting,
    private val iterableHelper: AnalyticsTracker,
) : AbstractViewModel(appCtx as Application) {

    /**
     * Raw consent flags. isGlobalPushNotificationAllowed holds the system-wide notification
     * setting and is written only by updateBadgeState.
     */
    data class State(
        val isEmailAllowed: Boolean = false,
        val isPushNotificationAllowed: Boolean = false,
        val isMarketingAllowed: Boolean = false,
        val isBadgeAllowed: Boolean = false,
        val isGlobalPushNotificationAllowed: Boolean = false,
    )

    /**
     * What the screen renders; in this class it is produced only by viewStateMapper.toViewState.
     */
    data class ViewState(
        val isReceiveEmailsChecked: Boolean = false,
        val isPushNotificationsSwitchChecked: Boolean = false,
        val isMarketingSwitchChecked: Boolean = false,
        val isBadgeSwitchChecked: Boolean = false,
        val isNotificationsPromptVisible: Boolean = false
    )

    private val stateLiveData = MutableLiveData(State())
    private val appContext: Application get() = getApplication()
    private val viewStateMapper = CommunicationPreferencesMapper(appCtx)
    private val viewState: LiveData<ViewState> = stateLiveData.map { viewStateMapper.toViewState(it) }

    /**
     * Falls back to a default ViewState when the mapped LiveData has no value yet. Nothing here
     * feeds viewState into this flow, so every State write is followed by its own toViewState call
     * to keep the flow current.
     */
    private val mutableViewState = MutableStateFlow(viewState.value ?: ViewState())
    val viewStateFlow: StateFlow<ViewState> = mutableViewState.asStateFlow()
    val routingFlow = composeRouting.routingFlow()

    /**
     * Each event is handled inside a coroutine in viewModelScope, so the switch handlers and the
     * routing calls all run from there.
     */
    fun processIntent(intent: CommunicationPreferencesEvent) {
        viewModelScope.launch {
            when (intent) {
                is CommunicationPreferencesEvent.EmailsSwitchClicked -> onEmailsSwitchClicked()
                is CommunicationPreferencesEvent.PushNotificationsSwitchClicked -> onPushNotificationsSwitchClicked()
                is CommunicationPreferencesEvent.PrivacyPolicyClicked -> composeRouting.navigateBack()
                is CommunicationPreferencesEvent.TurnOnNotificationsClicked -> composeRouting.navigateForward()
            }
        }
    }

    /**
     * Starts as State() from the constructor, so it stays non-null unless null is set.
     */
    fun getState(): State? = stateLiveData.value

    init {
        viewModelScope.launch {
            // Maps the loaded consents onto State: requestTermsOfUse sets email,
            // requestPrivacyPolicyUS sets push and requestDisclaimer sets marketing. The badge and
            // global-push flags keep their current values. The error handler is empty, so a failed
            // load leaves every flag at false.
            getUserConsents.execute({}) { output: GetUserConsents.SubscriptionState ->
                val curState = checkNotNull(stateLiveData.value)
                stateLiveData.value = curState.copy(
                    isEmailAllowed = output.requestTermsOfUse,
                    isPushNotificationAllowed = output.requestPrivacyPolicyUS,
                    isMarketingAllowed = output.requestDisclaimer
                )
                getState()?.let { mutableViewState.value = viewStateMapper.toViewState(it) }
            }
        }
    }

    fun onEmailsSwitchClicked() {
        // The new value is the opposite of the current flag: true becomes false and false becomes
        // true. If the State were null, null == false gives false, so the switch would be turned
        // off.
        val curEnabled = getState()?.isEmailAllowed == false
        // The push flag is read before any coroutine starts, so the tracker gets this pair even if
        // push is toggled while the save is in flight.
        val prevPushEnabled: Boolean = getState()?.isPushNotificationAllowed ?: false

        val curState = checkNotNull(stateLiveData.value)
        stateLiveData.value = curState.copy(
            isEmailAllowed = curEnabled
        )
        getState()?.let { mutableViewState.value = viewStateMapper.toViewState(it) }

        // The local save and the server save run as separate coroutines with no order between
        // them. A failure in either one does not undo the other or the State change already shown.
        viewModelScope.launch {
            setUserConsentLocally.execute(
                ConsentUseCase.ConsentParams(
                    curEnabled,
                    ConsentType.Emails
                ), {}, {})
        }
        viewModelScope.launch {
            // The server call, the settings update and the tracker call all run on the IO
            // dispatcher.
            withContext(Dispatchers.IO) {
                saveUserConsentToServer.execute(
                    SaveUserConsent.SaveUserConsentToServerParams(
                        curEnabled,
                        ConsentType.Emails,
                        ""
                    ), {}, successHandler = { response ->
                        WidgetComponentProvider().getUtilityHelper(appContext).apply {
                            // Read-modify-write of the stored consents: the stored object is read,
                            // only its email field is set to "true" or "false", and the object is
                            // written back.
                            val consentParams = getUserSettingsUserConsent(appContext).apply {
                                setEmails(curEnabled.toString())
                            }
                            setUserConsents(appContext, consentParams)
                            // The consent guid is stored only when the server response is
                            // non-null.
                            response?.let { setConsentGuid(appContext, it.name) }
                        }
                    })

                // Arguments go in the order email, push, premium. The call runs once execute
                // returns and does not check whether the save succeeded.
                iterableHelper.setChannelSubscriptions(curEnabled, prevPushEnabled, ApplicationUtilsHolder.applicationUtils.isPremium())
            }
        }
    }

    fun onPushNotificationsSwitchClicked() {
        // Same toggle rule as for email: the new push value is the negation of the current one.
        val curEnabled = getState()?.isPushNotificationAllowed == false
        val prevEmailEnabled: Boolean = getState()?.isEmailAllowed ?: false

        val curState = checkNotNull(stateLiveData.value)
        stateLiveData.value =
            curState.copy(
                isPushNotificationAllowed = curEnabled
            )
        getState()?.let { mutableViewState.value = viewStateMapper.toViewState(it) }

        viewModelScope.launch {
            setUserConsentLocally.execute(
                ConsentUseCase.ConsentParams(
                    curEnabled,
                    ConsentType.PushNotifications
                ), {}, {})
        }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                saveUserConsentToServer.execute(
                    SaveUserConsent.SaveUserConsentToServerParams(
                        curEnabled,
                        ConsentType.PushNotifications,
                        ""
                    ), {}, successHandler = { response ->
                        WidgetComponentProvider().getUtilityHelper(appContext).apply {
                            val consentParams = getUserSettingsUserConsent(appContext).apply {
                                setPushNotifications(curEnabled.toString())
                            }
                            setUserConsents(appContext, consentParams)
                            response?.let { setConsentGuid(appContext, it.name) }
                        }
                    })
                // Here the email value is the previous one and the push value is the new one,
                // matching the email/push argument order used above.
                iterableHelper.setChannelSubscriptions(prevEmailEnabled, curEnabled, ApplicationUtilsHolder.applicationUtils.isPremium())
            }
        }
    }

    /**
     * Unlike the other switches, this one takes the checked value from the caller. It leaves State
     * and ViewState unchanged and does not notify the tracker.
     */
    fun onMarketingSwitchClicked(isChecked: Boolean) {
        viewModelScope.launch { setUserConsentLocally.execute(ConsentUseCase.ConsentParams(isChecked, ConsentType.MarketingMaterial), {}, {}) }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                saveUserConsentToServer.execute(
                    SaveUserConsent.SaveUserConsentToServerParams(
                        isChecked,
                        ConsentType.MarketingMaterial,
                        ""
                    ), {}, successHandler = { response ->
                        WidgetComponentProvider().getUtilityHelper(appContext).apply {
                            val consentParams = getUserSettingsUserConsent(appContext).apply {
                                setMarketingMaterial(isChecked.toString())
                            }
                            setUserConsents(appContext, consentParams)
                            response?.let { setConsentGuid(appContext, it.name) }
                        }
                    })
            }
        }
    }

    /**
     * Reads the system-wide notification permission into State. Nothing else in this class
     * refreshes that flag, so call this again whenever the system setting may have changed.
     */
    fun updateBadgeState(notificationManager: NotificationManagerCompat) {
        val curState = checkNotNull(stateLiveData.value)
        stateLiveData.value = curState.copy(
            isGlobalPushNotificationAllowed = notificationManager.areNotificationsEnabled()
        )
        getState()?.let { mutableViewState.value = viewStateMapper.toViewState(it) }
    }
}
