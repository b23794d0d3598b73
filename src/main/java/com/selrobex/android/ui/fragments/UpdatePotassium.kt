package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

/**
 * Suspends until the potassium input yields a value, then writes the fragment's
 * potassium-per-portion calculation to the journal entry, which unlike the other two fields is set
 * per portion rather than per entry.
 */
suspend fun updatePotassium(fragment: NewFoodEditFragment) {
    val customNumericInputLayout: CustomNumericInputLayout =
        NewFoodEditFragment.bindingOf(fragment).root.findViewById(
            ViewIds.potassiumInput
        )
    customNumericInputLayout.awaitInputValue()
    fragment.viewModel.journalEntry.setPotassiumPerPortion(
        fragment.calculatePotassiumPerPortion()
    )
}
