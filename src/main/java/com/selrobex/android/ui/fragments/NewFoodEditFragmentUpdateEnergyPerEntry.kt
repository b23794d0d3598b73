/*
 * Refreshes the energy input's selected unit, then stores the value read, as a Double, in the
 * journal entry's energy per entry.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

internal suspend fun NewFoodEditFragment.updateEnergyPerEntry() {
    binding.container.findViewById<CustomNumericInputLayout>(ViewIds.energyInput).run {
        this.updateSelectedUnitAndRefresh()
        viewModel().journalEntry().energyPerEntry = readEnergyValue().toDouble()
    }
}
