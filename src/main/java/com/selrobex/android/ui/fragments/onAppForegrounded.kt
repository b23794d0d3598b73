/*
 * Hands the app's return to the foreground straight to the fragment's post-foreground refresh.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodJournalFragment.onAppForegrounded() {
    refreshAfterForeground()
}
