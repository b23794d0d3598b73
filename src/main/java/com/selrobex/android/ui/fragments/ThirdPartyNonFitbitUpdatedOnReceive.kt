/*
 * Reacts to a third-party update by refreshing third-party data.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodJournalFragment.thirdPartyNonFitbitUpdatedOnReceive() {
    refreshThirdPartyData()
}
