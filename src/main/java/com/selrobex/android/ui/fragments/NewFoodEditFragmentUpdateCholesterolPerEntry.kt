/*
 * Refreshes the cholesterol input's selected unit, then stores the value read, as a Double, in the
 * journal entry's cholesterol per entry.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

internal suspend fun NewFoodEditFragment.updateCholesterolPerEntry() {
    binding.container.findViewById<CustomNumericInputLayout>(ViewIds.cholesterolInput).run {
        this.updateSelectedUnitAndRefresh()
        viewModel().journalEntry().cholesterolPerEntry = readCholesterolValue().toDouble()
    }
}
