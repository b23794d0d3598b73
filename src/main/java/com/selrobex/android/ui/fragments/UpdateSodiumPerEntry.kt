/*
 * Updates the sodium input's selected unit and display, then stores the fragment's sodium value as
 * the journal entry's per-entry sodium.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

internal suspend inline fun NewFoodEditFragment.updateSodiumPerEntry() {
    val nil = binding.root.findViewById<CustomNumericInputLayout>(ViewIds.sodiumInput)
        .apply { updateSelectedUnitAndRefresh() }
    // Writes the same field as the portion-based sodium update.
    viewModel.journalEntry.sodiumPerEntry = getSodiumValue()
}
