/*
 * Hosts the premium welcome Compose screen and links it to its view model in both directions.
 * Button clicks from the screen go through eventHandler and become view model intents. The view
 * model's navigation events are collected while the fragment is started. GoToNewPremiumHome opens
 * the premium tab in a new bottom-nav activity and then finishes the current activity.
 */
package com.selrobex.android.ui.premium.welcome.ui

import android.content.Intent
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.ui.premium.welcome.viewmodel.PremiumWelcomeViewModel
import kotlinx.coroutines.flow.collectLatest

class PremiumWelcomeComposeFragment : AbstractComposeFragment2(NavigationTarget.premiumWelcome()) {

    private val viewModel by viewModels<PremiumWelcomeViewModel>()

    /**
     * Converts each UI event into the matching view model intent, so the screen never calls the
     * view model directly.
     */
    private val eventHandler: (PremiumWelcomeUiEvent) -> Unit =
        { event: PremiumWelcomeUiEvent ->
            when (event) {
                is PremiumWelcomeUiEvent.OnStartUsingPremiumButtonClicked -> {
                    viewModel.processIntent(PremiumWelcomeViewModel.PremiumWelcomeIntent.OnStartUsingPremiumButtonClicked)
                }
            }
        }

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean) {
        // The Unit key starts this effect once each time the content enters composition, and
        // cancels it when the content leaves.
        LaunchedEffect(Unit) {
            setUpEffectCollector(lifecycle)
        }
        // Collection of state pauses below the STARTED state, and each new state value recomposes
        // the screen.
        PremiumWelcomeScreen(
            state = viewModel.state.collectAsStateWithLifecycle().value,
            onUiEvent = { eventHandler(it) },
        )
    }

    private fun finishWithPremiumHome() {
        goToPremiumTab(Intent().putExtra("others_start_new_bottom_nav_activity", true))
        // If the fragment is already detached, activity is null, so the premium tab is still
        // launched but nothing is finished.
        activity?.finish()
    }

    /**
     * The block restarts each time the lifecycle reaches STARTED and is cancelled on stop, so
     * events are not handled in the background. collectLatest cancels an unfinished handler when a
     * newer event arrives.
     */
    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) =
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.events.collectLatest { event ->
                when (event) {
                    PremiumWelcomeViewModel.NavigationEvent.GoToNewPremiumHome -> finishWithPremiumHome()
                }
            }
        }
}
