/*
 * Looks up the fact's unit measurements with the fragment's context, hands the fact and those
 * units to the numeric input, then refreshes the input.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.ui.customviews.CustomNumericInputLayout

internal suspend inline fun NewFoodEditFragment.assignNutritionFactUnits(field: CustomNumericInputLayout, fact: NutritionFact) {
    // requireContext throws if the fragment is not attached.
    val units = fact.getUnitMeasurements(this@assignNutritionFactUnits.requireContext())
    field.assignNutritionFact(value = fact, units = units)
    // Refresh comes after the assignment so the field shows the newly assigned fact and units.
    field.refresh()
}
