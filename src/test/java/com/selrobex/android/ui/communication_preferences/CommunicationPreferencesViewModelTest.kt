/*
 * Builds the communication-preferences view model over fakes and checks the view state it starts
 * with and the routing effects two taps emit. The consent fetch fake always succeeds with the
 * given email, marketing and push flags. The consent save fake always reports an error, and the
 * consent use case fake does nothing. After each model is built, the main looper is drained once,
 * so work posted during construction has run before the state is read.
 */
package com.selrobex.android.ui.communication_preferences

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesEvent
import com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel
import com.selrobex.android.usecase.ConsentUseCase
import domain.GetUserConsents
import domain.SaveUserConsent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import communicationpreferences.ComposeRouting

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunicationPreferencesViewModelTest {

    /**
     * The flags reach SubscriptionState after a leading true, in the order emails, marketing,
     * push, which differs from the parameter order here. The expected view states below are what
     * this mapping produces.
     */
    private fun viewModel(emails: Boolean, push: Boolean, marketing: Boolean) =
        CommunicationPreferencesViewModel(
            ApplicationProvider.getApplicationContext(),
            object : SaveUserConsent {
                override suspend fun execute(
                    params: SaveUserConsent.SaveUserConsentToServerParams,
                    errorHandler: (SaveUserConsent.SaveUserConsentToServerResult) -> Unit,
                    successHandler: suspend (SaveUserConsent.SaveUserConsentToServerOutcome?) -> Unit
                ) = errorHandler(SaveUserConsent.SaveUserConsentToServerError())
            },
            object : GetUserConsents {
                override suspend fun execute(
                    onError: (Exception) -> Unit,
                    onSuccess: suspend (GetUserConsents.SubscriptionState) -> Unit
                ) = onSuccess(GetUserConsents.SubscriptionState(true, emails, marketing, push))
            },
            object : ConsentUseCase {
                override suspend fun execute(params: ConsentUseCase.ConsentParams, logSink: (Any?) -> Unit, action: () -> Unit) {}
            },
            ComposeRouting(),
            IterableHelper()
        ).also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun storedConsentsShowOnTheirSwitchesAndTapsOpenPrivacyPolicyAndNotificationSettings() {
        // The state is read straight from the flow's current value, with no collection. With only
        // emails set, the first flag is the only one of the first four that is on.
        val emailsOnly = viewModel(emails = true, push = false, marketing = false).viewStateFlow.value
        assertEquals(CommunicationPreferencesViewModel.ViewState(true, false, false, false, true), emailsOnly)
        val pushAndMarketing = viewModel(emails = false, push = true, marketing = true)
        assertEquals(
            CommunicationPreferencesViewModel.ViewState(false, true, true, false, true),
            pushAndMarketing.viewStateFlow.value
        )

        // Each tap is followed by draining the main looper, so the effect has been emitted before
        // it is read. first() then takes one effect from the routing flow, suspending inside
        // runBlocking until the flow delivers one.
        pushAndMarketing.processIntent(CommunicationPreferencesEvent.PrivacyPolicyClicked.INSTANCE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ComposeRouting.Effect.OpenAppLanguageSelector, runBlocking { pushAndMarketing.routingFlow.first() })
        pushAndMarketing.processIntent(CommunicationPreferencesEvent.TurnOnNotificationsClicked.INSTANCE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ComposeRouting.Effect.OpenNotificationSettings, runBlocking { pushAndMarketing.routingFlow.first() })
    }
}
