/*
 * Backs a communication preferences screen with three consent switches (emails, marketing, push)
 * and a notifications prompt. A private State holds the switch values, and viewState is derived
 * from it through CommunicationPreferencesMapper. Init fills the three consent flags from
 * GetUserConsents. Each switch handler flips its flag in State, then sends the new value to a
 * LeanPlum attribute, to the local consent store and to the server, the last two from coroutines
 * in viewModelScope; email and push also change a LeanPlum channel subscription. Navigation
 * actions come from CommunicationRouting and are exposed unchanged as routingState.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.consent.ConsentType
import com.selrobex.android.interactor.GetUserConsents
import com.selrobex.android.interactor.SetLeanPlumAttribute
import com.selrobex.android.interactor.SetUserConsentLocally
import com.selrobex.android.navigation.routing.CommunicationRouting
import com.selrobex.android.shared.domain.entity.LeanPlumChannel
import com.selrobex.android.shared.domain.provider.AppRepositoryProvider
import com.selrobex.android.shared.domain.usecase.ChangeLeanPlumChannelSubscriptionStatus
import com.selrobex.android.shared.domain.usecase.SaveUserConsent
import com.selrobex.android.shared.domain.util.map
import com.selrobex.android.ui.mapper.CommunicationPreferencesMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * appCtx must be an Application instance, because the constructor casts it before passing it to
 * BaseViewModel; any other Context throws ClassCastException.
 */
class CommunicationPreferencesViewModel(
    appCtx: Context,
    private val routing: CommunicationRouting,
    private val setLeanPlumAttribute: SetLeanPlumAttribute,
    private val changeLeanPlumChannelSubscriptionStatus: ChangeLeanPlumChannelSubscriptionStatus,
    private val saveUserConsentToServer: SaveUserConsent,
    private val getUserConsents: GetUserConsents,
    private val setUserConsentLocally: SetUserConsentLocally
) : BaseViewModel(appCtx as Application) {

    /**
     * Switch values on the model side. isGlobalPushNotificationAllowed reflects the system
     * notification setting rather than a stored consent, and only updateNotificationsPrompt writes
     * it.
     */
    data class State(
        val isEmailAllowed: Boolean = false,
        val isPushNotificationAllowed: Boolean = false,
        val isMarketingAllowed: Boolean = false,
        val isGlobalPushNotificationAllowed: Boolean = false
    )

    /**
     * Typed as LiveData but created as MutableLiveData with a default State, so the
     * MutableLiveData checks below pass and value starts non-null, which the checkNotNull calls
     * rely on.
     */
    private val state: LiveData<State> = MutableLiveData(State())

    /**
     * Assigned in init, after state exists, by mapping state through mapper.toViewState.
     */
    val viewState: LiveData<ViewState>

    private val mapper = CommunicationPreferencesMapper(getApplication())

    /**
     * Taken from routing once at construction; this class adds nothing to it.
     */
    val routingState: LiveData<CommunicationRouting.Action> = routing.routingActions()

    init {
        viewState =
            state.map(
                mapper::toViewState
            )
        /**
         * Loads stored consents once per ViewModel. The first callback does nothing, so whatever
         * reaches it leaves State at its defaults.
         */
        viewModelScope.launch {
            getUserConsents.execute(
                {

                },
                { userConsents ->
                    val liveState = state
                    if (liveState is MutableLiveData<State>) {
                        // copy keeps isGlobalPushNotificationAllowed, so a prompt value set before
                        // the consents arrive is not overwritten.
                        val current = checkNotNull(liveState.value)
                        liveState.o(
                            current.copy(
                                isEmailAllowed = userConsents.isEmailAllowed,
                                isPushNotificationAllowed = userConsents.isPushNotificationAllowed,
                                isMarketingAllowed = userConsents.isMarketingAllowed
                            )
                        )
                    }
                }
            )
        }
    }

    fun onEmailsSwitchClicked() {
        // Toggles the current value, so true becomes false and false becomes true; a null state
        // value gives false. Every later call in this method uses this one newValue.
        val newValue = currentState?.isEmailAllowed?.not() ?: false
        val liveState = state
        if (liveState is MutableLiveData<State>) {
            val current = checkNotNull(liveState.value)
            // State is changed first, before any of the calls below are started.
            liveState.o(current.copy(isEmailAllowed = newValue))
        }
        // The attribute carries the string form of the flag; for example, newValue true sends
        // "true" under email_opt_in. Both callbacks are empty, so the result is ignored.
        setLeanPlumAttribute.execute(
            SetLeanPlumAttribute.Params(
                mapOf(
                    "email_opt_in" to newValue.toString()
                )
            ),
            {},
            {}
        )
        // The local save runs in its own coroutine, independent of the server request below; this
        // code does not fix the order in which they finish.
        viewModelScope.launch {
            setUserConsentLocally.execute(
                SetUserConsentLocally.Params(newValue, ConsentType.Emails),
                {},
                {}
            )
        }
        viewModelScope.launch {
            // Inside this block the channel subscription change is called before the server save,
            // one after the other.
            withContext(Dispatchers.b()) {
                changeLeanPlumChannelSubscriptionStatus.execute(
                    ChangeLeanPlumChannelSubscriptionStatus.Params(
                        LeanPlumChannel.EMAIL,
                        newValue
                    ),
                    {},
                    {}
                )
                // Only the trailing third callback acts; the second is empty. The stored settings
                // are read fresh each time, so only the email entry changes, and it is stored as
                // the string form of newValue.
                saveUserConsentToServer.execute(
                    SaveUserConsent.Params(newValue, ConsentType.Emails),
                    {}
                ) {
                    // Mirror the consent accepted by the server in the locally stored settings
                    val appManager =
                        AppRepositoryProvider().get(getApplication())
                    val consentSettings = appManager.getUserConsentSettings(getApplication())
                    consentSettings.setEmailsConsent(newValue.toString())
                    appManager.saveUserConsentSettings(getApplication(), consentSettings)
                    appManager.saveUserConsentResponse(getApplication(), it.response)
                }
            }
        }
    }

    /**
     * Same flow as onEmailsSwitchClicked with marketing_opt_in and ConsentType.MarketingMaterial,
     * but no LeanPlum channel subscription is changed.
     */
    fun onMarketingSwitchClicked() {
        val newValue = currentState?.isMarketingAllowed?.not() ?: false
        val liveState = state
        if (liveState is MutableLiveData<State>) {
            val current = checkNotNull(liveState.value)
            liveState.o(current.copy(isMarketingAllowed = newValue))
        }
        setLeanPlumAttribute.execute(
            SetLeanPlumAttribute.Params(
                mapOf(
                    "marketing_opt_in" to newValue.toString()
                )
            ),
            {},
            {}
        )
        viewModelScope.launch {
            setUserConsentLocally.execute(
                SetUserConsentLocally.Params(newValue, ConsentType.MarketingMaterial),
                {},
                {}
            )
        }
        viewModelScope.launch {
            withContext(Dispatchers.b()) {
                saveUserConsentToServer.execute(
                    SaveUserConsent.Params(newValue, ConsentType.MarketingMaterial),
                    {}
                ) {
                    // Updates only the marketing entry of the stored settings, then saves the
                    // server response as well.
                    val appManager =
                        AppRepositoryProvider().get(getApplication())
                    val consentSettings = appManager.getUserConsentSettings(getApplication())
                    consentSettings.setMarketingConsent(newValue.toString())
                    appManager.saveUserConsentSettings(getApplication(), consentSettings)
                    appManager.saveUserConsentResponse(getApplication(), it.response)
                }
            }
        }
    }

    fun onPrivacyPolicyClicked() {
        routing.showPrivacyPolicy()
    }

    fun onTermsClicked() {
        routing.showTerms()
    }

    /**
     * Same flow as onEmailsSwitchClicked with push_opt_in and ConsentType.PushNotifications. Here
     * the channel change and the server save run in separate coroutines, so neither waits for the
     * other.
     */
    fun onPushNotificationsSwitchClicked() {
        val newValue = currentState?.isPushNotificationAllowed?.not() ?: false
        val liveState = state
        if (liveState is MutableLiveData<State>) {
            val current = checkNotNull(liveState.value)
            liveState.o(current.copy(isPushNotificationAllowed = newValue))
        }
        setLeanPlumAttribute.execute(
            SetLeanPlumAttribute.Params(
                mapOf(
                    "push_opt_in" to newValue.toString()
                )
            ),
            {},
            {}
        )
        viewModelScope.launch {
            setUserConsentLocally.execute(
                SetUserConsentLocally.Params(
                    newValue,
                    ConsentType.PushNotifications
                ),
                {},
                {}
            )
        }
        viewModelScope.launch {
            withContext(Dispatchers.b()) {
                changeLeanPlumChannelSubscriptionStatus.execute(
                    ChangeLeanPlumChannelSubscriptionStatus.Params(
                        LeanPlumChannel.PUSH_NOTIFICATION,
                        newValue
                    ),
                    {},
                    {}
                )
            }
        }
        viewModelScope.launch {
            withContext(Dispatchers.b()) {
                saveUserConsentToServer.execute(
                    SaveUserConsent.Params(newValue, ConsentType.PushNotifications),
                    {}
                ) {
                    // Updates only the push notifications entry of the stored settings and saves
                    // the server response.
                    val appManager =
                        AppRepositoryProvider().get(getApplication())
                    val consentSettings = appManager.getUserConsentSettings(getApplication())
                    consentSettings.setPushNotificationsConsent(newValue.toString())
                    appManager.saveUserConsentSettings(getApplication(), consentSettings)
                    appManager.saveUserConsentResponse(getApplication(), it.response)
                }
            }
        }
    }

    /**
     * Reads NotificationManagerCompat.areNotificationsEnabled, the app-wide system setting, and
     * stores it while leaving the consent flags untouched. Each call reads the setting anew, so
     * calling it again picks up changes made in system settings.
     */
    fun updateNotificationsPrompt(notificationManager: NotificationManagerCompat) {
        val liveState = state
        if (liveState is MutableLiveData<State>) {
            val current = checkNotNull(liveState.value)
            liveState.o(current.copy(isGlobalPushNotificationAllowed = notificationManager.areNotificationsEnabled()))
        }
    }

    /**
     * Null only if the value of state is null; the switch handlers then fall back to false.
     */
    val currentState: State?
        get() = state.value

    /**
     * UI model built from State by mapper.toViewState; this class never constructs it directly.
     */
    data class ViewState(
        val isReceiveEmailsChecked: Boolean = false,
        val isPushNotificationsSwitchChecked: Boolean = false,
        val isMarketingSwitchChecked: Boolean = false,
        val isNotificationsPromptVisible: Boolean = false
    )
}
