/*
 * Shows the communication-and-privacy screen as a Compose fragment. renderContent reads the view
 * model's state and passes it to Content together with handleEvent, which turns each click into a
 * view-model intent. Navigation comes back separately as events from viewModel.getEvents().
 * setUpEffectCollector, started once from a LaunchedEffect, maps each of those events to a screen
 * launch.
 */
package com.selrobex.android.ui.privacy_and_communication.ui

import android.content.Intent
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel
import kotlinx.coroutines.flow.collectLatest

class CommunicationAndPrivacyComposeFragment :
    AbstractComposeFragment2(NavigationTarget.accountManagement()) {

    private val viewModel: CommunicationAndPrivacyViewModel by viewModels()

    /**
     * Holds a single function reference created with the fragment, so Content receives the same
     * lambda instance on every recomposition.
     */
    private val handleEvent: (CommunicationAndPrivacyEvent) -> Unit = ::handleEvent

    // Collects one-off navigation effects from the view model while the fragment is started.
    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        // Collection runs only while the given lifecycle is at least STARTED. It is cancelled when
        // the lifecycle drops below that and restarted on return, so no screen is launched while
        // the fragment is stopped.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // collectLatest would cancel work for an older event when a newer one arrives. Every
            // branch here is a plain call, so each event is handled in full.
            viewModel.getEvents().collectLatest { event ->
                when (event) {
                    CommunicationAndPrivacyViewModel.NavigationEvent.GoToCommunicationPreferences ->
                        goToCommunicationPreferences(Intent())

                    // Opens the AppLanguageSelector destination rather than a separate key,
                    // passing the source screen and a privacy-policy flag as extras.
                    CommunicationAndPrivacyViewModel.NavigationEvent.GoToPrivacyPolicy ->
                        launchScreen(
                            GlobalNavigatorKey.AppLanguageSelector,
                            Intent().putExtra(
                                "came_from",
                                AppLanguageSelectorComposeFragment.CameFromSource.CommunicationAndPrivacy
                            ).putExtra("others_is_from_privacy_policy", true)
                        )

                    CommunicationAndPrivacyViewModel.NavigationEvent.GoToDataConsent ->
                        launchScreen(GlobalNavigatorKey.DataConsent, Intent())

                    CommunicationAndPrivacyViewModel.NavigationEvent.GoToTermsAndConditions ->
                        goToTermsScreen(Intent().putExtra("others_is_terms", true))
                }
            }
        }
    }

    /**
     * Each UI click maps one to one to a ViewIntent; a new CommunicationAndPrivacyEvent case needs
     * its own branch here.
     */
    private fun handleEvent(event: CommunicationAndPrivacyEvent) {
        when (event) {
            CommunicationAndPrivacyEvent.CommunicationPreferencesClick -> viewModel.processIntent(
                CommunicationAndPrivacyViewModel.ViewIntent.CommunicationPreferencesClicked
            )

            CommunicationAndPrivacyEvent.PrivacyPolicyClick -> viewModel.processIntent(
                CommunicationAndPrivacyViewModel.ViewIntent.PrivacyPolicyClicked
            )

            CommunicationAndPrivacyEvent.DataConsentClick -> viewModel.processIntent(
                CommunicationAndPrivacyViewModel.ViewIntent.DataConsentClicked
            )

            CommunicationAndPrivacyEvent.TermsAndConditionsClick -> viewModel.processIntent(
                CommunicationAndPrivacyViewModel.ViewIntent.TermsAndConditionsClicked
            )
        }
    }

    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        isLandscape: Boolean,
    ) {
        // State is gathered only while the lifecycle is at least STARTED, and each new value
        // recomposes Content.
        val viewState by viewModel.getState().collectAsStateWithLifecycle()

        // The Unit key keeps the collector from restarting on recomposition. It is cancelled when
        // this content leaves composition.
        LaunchedEffect(Unit) {
            setUpEffectCollector(lifecycle)
        }

        Content(
            state = viewState,
            onUiEvent = handleEvent
        )
    }
}
