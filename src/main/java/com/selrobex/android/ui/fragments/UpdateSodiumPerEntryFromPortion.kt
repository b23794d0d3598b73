/*
 * Updates the sodium-per-portion input, then converts the fragment's portion sodium value to a
 * per-entry amount and stores it on the journal entry.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

internal suspend inline fun NewFoodEditFragment.updateSodiumPerEntryFromPortion() {
    val nil = binding.root.findViewById<CustomNumericInputLayout>(ViewIds.sodiumPortionInput)
        .apply { updateSelectedUnitAndRefresh() }
    // Shares this field with the direct sodium input, so whichever update runs last sets it.
    viewModel.journalEntry.sodiumPerEntry = this@updateSodiumPerEntryFromPortion.toSodiumPerEntry(this@updateSodiumPerEntryFromPortion.getSodiumPortionValue())
}
