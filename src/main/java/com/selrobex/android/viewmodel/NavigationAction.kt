package com.selrobex.android.viewmodel

import android.content.Intent

/**
 * Navigation events; only the after-saving case carries an intent for the food journal, and the
 * trial-expired case says whether the user asked to learn more (the premium offer).
 */
sealed class NavigationAction {
    data object GoBack : NavigationAction()
    data object NavigateToFoodJournalWhenFromErrorSheet : NavigationAction()
    data class NavigateToFoodJournalAfterSaving(val intent: Intent) : NavigationAction()
    data class TrialExpired(val learnMore: Boolean) : NavigationAction()
}
