/*
 * Updates the calcium input's selected unit and display, then copies the fragment's calcium value
 * into the journal entry's per-portion calcium.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

internal suspend inline fun NewFoodEditFragment.updateCalciumPerPortion() {
    val customNumericInputLayout = binding.root.findViewById<CustomNumericInputLayout>(ViewIds.calciumInput)
        .apply { updateSelectedUnitAndRefresh() }
    // Read only after the input's update above has run.
    viewModel.journalEntry.calciumPerPortion = getCalciumValue()
}
