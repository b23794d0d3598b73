package com.selrobex.android.ui.fragments

import android.content.Context

/**
 * Extracted from FoodJournalFragment.onReceive: forceReloadDay branch.
 * Forces reload of sub-data with application context.
 */
internal suspend fun FoodJournalFragment.forceReloadDayOnReceive(context: Context) {
    // The application context outlives this fragment's activity, so the reload is not tied to it.
    forceReloadSubData(context.applicationContext)
}
