/*
 * Reloads the view model's available meal types using the fragment's context.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodJournalFragment.refreshMealTypesAfterJobFinished() {
    viewModel.refreshAvailableMealTypes(requireContext())
}
