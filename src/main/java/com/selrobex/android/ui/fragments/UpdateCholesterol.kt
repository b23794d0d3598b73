/*
 * Suspends until the cholesterol input yields a value, then writes the fragment's freshly
 * calculated cholesterol-per-entry figure to the view model's journal entry, so the calculation
 * runs only after input arrives.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

suspend fun updateCholesterol(fragment: NewFoodEditFragment) {
    val customNumericInputLayout: CustomNumericInputLayout =
        NewFoodEditFragment.bindingOf(fragment).root.findViewById(
            ViewIds.cholesterolInput
        )
    customNumericInputLayout.awaitInputValue()
    fragment.viewModel.journalEntry.setCholesterolPerEntry(
        fragment.calculateCholesterolPerEntry()
    )
}
