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

            is NavigationAction.TrialExpired -> {
                // The trial is over: learn more opens the premium offer, and either way the scan
                // screen closes, so no further scan runs without premium.
                if (action.learnMore) {
                    fragment.goToPremiumOrLogin(Intent().putExtra("came_from_string", "smart_food_scan_upsell"))
                }
                fragment.requireActivity().finish()
            }
        }
    }
}
