/*
 * Ends an expand or collapse: it prepares state, reloads the journal if expanded or refreshes
 * energy, then finishes.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodJournalFragment.runExpandCollapseEnd() {
    dsManager.prepareForAnimation(context ?: requireContext())
    if (dsManager.isExpanded()) {
        loadJournal()
    } else {
        refreshEnergy()
    }
    finishExpandCollapse()
}
