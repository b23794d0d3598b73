package com.selrobex.android.features.feature_community.routing

import androidx.lifecycle.LiveData
import com.selrobex.android.ui.fragments.AbstractFragment

/**
 * Router for the community notification settings screen.
 */
class NotificationSettingsRouter(
    private val fragment: AbstractFragment,
    action: LiveData<NotificationSettingsRouting.Action>
) {
    /**
     * Observation is bound to the fragment's lifecycle, so LiveData drops this observer when the
     * fragment is destroyed.
     */
    init {
        action.observe(fragment) { actionValue ->
            // No action currently needs handling
        }
    }
}
