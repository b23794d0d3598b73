/*
 * Refreshes the potassium input's selected unit, then stores the value read, as a Double, in the
 * journal entry's potassium per portion.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

internal suspend fun NewFoodEditFragment.updatePotassiumPerPortion() {
    binding.container.findViewById<CustomNumericInputLayout>(ViewIds.potassiumInput).run {
        this.updateSelectedUnitAndRefresh()
        viewModel().journalEntry().potassiumPerPortion = readPotassiumValue().toDouble()
    }
}
