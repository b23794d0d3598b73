/*
 * Hosts the streak settings screen as a fragment. renderContent observes the view model's state
 * and draws StreakSettingsContent. User actions come back through eventHandler to handleEvent,
 * which turns each StreakSettingsEvent into a StreakSettingsIntent for the view model. One-off
 * side effects flow the other way through collectEffects, which either navigates back or shows a
 * saved, offline or generic error message.
 */
package com.selrobex.android.features.feature_settings.ui.compose

import com.selrobex.android.R.string as StringIds
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.features.feature_settings.ui.SettingsNavigation
import com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel
import com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel.StreakSettingsIntent
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.util.Utils

class ComposeStreakSettingsFragment : ComposeStreakSettingsFragmentBase(SettingsNavigation.streakSettingsEntry) {

    private val viewModel: StreakSettingsViewModel by viewModels()

    /**
     * Keeping the function reference in a field hands Compose the same lambda instance on every
     * recomposition.
     */
    private val eventHandler: (StreakSettingsEvent) -> Unit = ::handleEvent

    private fun handleEvent(event: StreakSettingsEvent) {
        when (event) {
            is StreakSettingsEvent.OnStreakDisplayToggled -> viewModel.processIntent(StreakSettingsIntent.OnStreakDisplayToggled(event.isSelected))
            is StreakSettingsEvent.OnStreakGoalSelected -> viewModel.processIntent(StreakSettingsIntent.OnStreakGoalSelected(event.goal))
            StreakSettingsEvent.OnInfoClicked -> viewModel.processIntent(StreakSettingsIntent.OnStreakGoalSaved)
            StreakSettingsEvent.OnDismissed ->  viewModel.processIntent(StreakSettingsIntent.OnGoBackClicked)
        }
    }

    private suspend fun collectEffects(lifecycle: Lifecycle) {
        // repeatOnLifecycle cancels collection when the fragment drops below STARTED and restarts
        // it on return, so effects are not handled while the screen is stopped; the call suspends
        // until the lifecycle is destroyed.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.sideEffects.collect { effect ->
                when (effect) {
                    StreakSettingsViewModel.SideEffect.TriggerBackNavigation -> goBack()
                    StreakSettingsViewModel.SideEffect.ShowSaveConfirmation -> showMessage(StringIds.savedConfirmation)
                    StreakSettingsViewModel.SideEffect.ShowSaveError -> showErrorMessage()
                }
            }
        }
    }

    // Shows an offline message when there is no network connection, otherwise a generic error
    private fun showErrorMessage() {
        val context = requireContext()
        val resId = if (!Utils.isNetworkAvailable(context)) StringIds.noNetworkError else StringIds.genericError
        showMessage(resId)
    }

    /**
     * The safe cast leaves the toolbar untouched when the host activity is not a BaseActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.updateToolbarVisibility()
    }

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, darkThemeEnabled: Boolean) {
        // With a Unit key the collector starts once when this content enters composition and is
        // cancelled when it leaves, so recompositions never start a second collector.
        LaunchedEffect(Unit) {
            collectEffects(lifecycle)
        }

        // Each new state value triggers recomposition, and collection pauses while the lifecycle
        // is below STARTED.
        val state by viewModel.state.collectAsStateWithLifecycle()
        StreakSettingsContent(
            state = state,
            onEvent = eventHandler,
        )
    }
}
