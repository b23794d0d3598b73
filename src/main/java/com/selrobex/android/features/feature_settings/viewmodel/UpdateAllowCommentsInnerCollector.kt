package com.selrobex.android.features.feature_settings.viewmodel

internal class UpdateAllowCommentsInnerCollector {
    /**
     * Success handler for allow-comments; it leaves the settings state unchanged.
     */
    suspend fun invoke() {
        // No state update needed here
    }
}
