package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

/**
 * Waits for the energy input to produce a value, then stores the fragment's recalculated
 * energy-per-entry figure on the view model's journal entry.
 */
suspend fun updateEnergy(fragment: NewFoodEditFragment) {
    val customNumericInputLayout: CustomNumericInputLayout =
        NewFoodEditFragment.bindingOf(fragment).root.findViewById(ViewIds.energyInput)
    customNumericInputLayout.awaitInputValue()
    fragment.viewModel.journalEntry.setEnergyPerEntry(
        fragment.calculateEnergyPerEntry()
    )
}
