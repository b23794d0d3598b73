/*
 * Launches a coroutine in the fragment's scope so the input layout updates its suitable unit
 * measurement asynchronously.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import kotlinx.coroutines.launch

internal fun NewFoodEditFragment.checkTheSuitableUnitMeasurementToShowAsOCRResult(input: CustomNumericInputLayout) {
    launch {
        input.updateSuitableUnitMeasurement()
    }
}
