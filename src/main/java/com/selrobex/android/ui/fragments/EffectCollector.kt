package com.selrobex.android.ui.fragments

import android.content.Intent
import com.selrobex.android.viewmodel.NavigationAction

class EffectCollector(
    private val fragment: FoodImageCaptureDisplayComposableFragment
) {
    suspend fun collect(action: NavigationAction) {
        when (action) {
            is NavigationAction.NavigateToFoodJournalAfterSaving -> {
                fragment.goToFoodJournal(action.intent)
            }

            is NavigationAction.NavigateToFoodJournalWhenFromErrorSheet -> {
                // An empty Intent carries no extras, unlike the after-saving path, which forwards
                // the intent supplied by the action.
                fragment.goToFoodJournal(Intent())
            }

            is NavigationAction.GoBack -> {
                fragment.requireActivity().finish()
            }
        }
    }
}
