/*
 * Reacts to a meal type change by calling notifyAllChildToUpdate and nothing else.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodJournalAddFragment.updateAfterMealTypeChanged() {
    notifyAllChildToUpdate()
}
