/*
 * Chooses a unit for the serving amount input, then writes the recipe's per-portion amount into it
 * and refreshes it, in that order.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds

import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.util.Utils

private suspend fun NewFoodEditFragment.initServingAmount(
    nutritionFactsBundle: NutritionFactsBundle,
    passedRecipe: Recipe,
) {
    // The unit is resolved in this order: the bundle's measure for metricServingSize, then the
    // view model's serving size unit name, then the first unit measurement's name if it is a
    // Measure, then "g". Any exception, such as an empty unit list, yields null.
    val measure = try {
        val nfName = NutritionFact.metricServingSize
        nutritionFactsBundle.getMeasure(nfName) ?: Measure.Companion.fromName(
            viewModel.servingSizeUnit.getUnitName() ?: (nfName.getUnitMeasurements(
                requireContext()
            )[0] as? Measure)?.name() ?: "g"
        )
    } catch (e: Exception) {
        null
    }
    getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.servingAmountInput)
        ?.setSelectedUnitMeasurement(
            measure
        )
    // Unlike the nutrient fields, this amount has no Double.MIN_VALUE check.
    getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.servingAmountInput)?.setInputValueText(
        Utils.formatPrintable(requireContext(), passedRecipe.amountPerPortion, 3)
    )
    // Runs last, after both unit and text are set.
    getBinding().root.findViewById<CustomNumericInputLayout>(ViewIds.servingAmountInput)?.refresh()
}
