/*
 * Updates the iron input's selected unit and display, then copies the fragment's iron value into
 * the journal entry's per-portion iron.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

internal suspend inline fun NewFoodEditFragment.updateIronPerPortion() {
    val customNumericInputLayout = binding.root.findViewById<CustomNumericInputLayout>(ViewIds.ironInput)
        .apply { updateSelectedUnitAndRefresh() }
    // Read only after the input's update above has run.
    viewModel.journalEntry.ironPerPortion = getIronValue()
}
