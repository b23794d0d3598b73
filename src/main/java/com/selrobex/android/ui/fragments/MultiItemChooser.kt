/*
 * Handles a unit pick from a dialog by setting that unit on the input layout and refreshing the
 * layout in a coroutine. It then writes the serving-size input's unit to the recipe as a short
 * string, skipping this when none is selected, and reruns validation.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitConvertible
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.dialogs.IntCallback
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import kotlinx.coroutines.launch

internal class MultiItemChooser(
    private val layout: CustomNumericInputLayout,
    private val units: Array<UnitConvertible>,
    private val fragment: NewFoodEditFragment
) : IntCallback {
    override fun onSelected(which: Int) {
        layout.selectedUnitMeasurement = units[which]
        // Because the refresh is launched, the recipe update and validation below may run before
        // it completes.
        fragment.launch {
            layout.refresh()
        }

        // Keep the recipe's short unit name in sync with the chosen serving unit
        fragment.binding.root.findViewById<CustomNumericInputLayout>(ViewIds.servingSizeInput).selectedUnitMeasurement?.let {
            val recipe: Recipe = fragment.viewModel.recipe
            recipe.metricServingSizeMeasure = it.toShortString(fragment.requireContext())
        }
        fragment.refreshValidation()
    }
}
