/*
 * Suspends while it collects view-model effects, showing the exact-alarm request dialog for
 * ShowInfoDialog and calling the fragment's openSettings for OpenSettings. collectLatest cancels
 * an unfinished handler when a newer effect arrives. requireContext throws if the fragment is not
 * attached when an effect arrives.
 */
package com.selrobex.android.features.feature_reminders

import com.selrobex.android.dialogs.ExactAlarmsDialog
import kotlinx.coroutines.flow.collectLatest

private class SetupEffectListenerCollector(
    private val fragment: RemindersComposeFragment
) {
    suspend fun collectEffects() {
        fragment.viewModel.effects.collectLatest { effect ->
            when (effect) {
                RemindersComposeFragmentViewModel.ViewEffect.ShowInfoDialog -> ExactAlarmsDialog.requestExactAlarm(
                    fragment.requireContext()
                )

                RemindersComposeFragmentViewModel.ViewEffect.OpenSettings -> fragment.openSettings()
            }
        }
    }
}
