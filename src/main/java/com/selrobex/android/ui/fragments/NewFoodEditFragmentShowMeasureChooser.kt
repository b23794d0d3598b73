/*
 * Opens a chooser dialog of metric serving-size units and applies the picked unit to the form and
 * view model. The units go into the dialog's argument bundle via writeUnitChooser, and the
 * callback keeps the same list to map the chosen position back to a unit.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.widget.TextView
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.dialogs.IntCallback
import com.selrobex.android.dialogs.MultiItemChooserDialog

internal suspend fun NewFoodEditFragment.showMeasureChooser() {
    val bundle = Bundle()
    val units = NutritionFact.metricServingSize.getUnitMeasurements(requireContext())
    writeUnitChooser(bundle, units)
    MultiItemChooserDialog(
        object : IntCallback {
            override fun onSelected(chosenItemOrder: Int) {
                val context = requireContext()
                // Sets the label from the full name, the food's unit name from the short name, and
                // the selected measure, null when not a Measure, then calls onMeasureChanged.
                with(units[chosenItemOrder]) {
                    binding.container.findViewById<TextView>(ViewIds.servingUnitLabel).text =
                        this.toFullString(context)
                    viewModel().editedFood().setServingUnitName(this.toShortString(context))
                    viewModel().setSelectedMeasure(this as? Measure)
                    onMeasureChanged()
                }
            }
        }
    ).apply {
        arguments = bundle
    }.show(parentFragmentManager, "ChooserType2")
}
