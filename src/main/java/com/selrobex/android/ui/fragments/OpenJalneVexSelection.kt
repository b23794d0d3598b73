package com.selrobex.android.ui.fragments

import android.content.Intent

/**
 * Extracted from FoodJournalFragment.openJalneVexSelection
 * Gets RDI value with widget data and puts it in the intent
 */
internal suspend fun FoodJournalFragment.openJalneVexSelection(localIntent: Intent) {
    // When widgetData is null, the extra is still added and holds null.
    localIntent.putExtra("foods_rdi", widgetData?.getRdi(requireContext()))
}
