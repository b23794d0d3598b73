/*
 * Updates the vitamin D input's selected unit and display, then copies the fragment's vitamin D
 * value into the journal entry's per-portion field.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

internal suspend inline fun NewFoodEditFragment.updateVitaminDPerPortion() {
    val customNumericInputLayout = binding.root.findViewById<CustomNumericInputLayout>(ViewIds.vitaminDInput)
        .apply { updateSelectedUnitAndRefresh() }
    // Read only after the input's update above has run.
    viewModel.journalEntry.vitaminDPerPortion = getVitaminDValue()
}
