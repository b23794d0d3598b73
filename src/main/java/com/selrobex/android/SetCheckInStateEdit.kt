/*
 * Edit step that copies every field of a check-in state into preferences as seven Int entries
 * under fixed keys.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey
import app.checkin.CheckInState

private class SetCheckInStateEdit(private val state: CheckInState) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // The path is stored by its ordinal, so reordering the enum's constants would change what
        // an already stored number refers to.
        preferences[intPreferencesKey("check_in_path")] = state.path.ordinal
        // The remaining fields go straight into int keys, so each must be an Int.
        preferences[intPreferencesKey("check_in_triggered_at")] = state.triggeredAt
        preferences[intPreferencesKey("check_in_trigger_weigh_in_date")] = state.triggerWeighInDate
        preferences[intPreferencesKey("check_in_prompt_shown_at")] = state.promptShownAt
        preferences[intPreferencesKey("check_in_prompt_answered_at")] = state.promptAnsweredAt
        preferences[intPreferencesKey("check_in_completed_at")] = state.completedAt
        preferences[intPreferencesKey("check_in_banner_tapped_at")] = state.bannerTappedAt
    }

}
