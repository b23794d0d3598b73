/*
 * Opens a chooser dialog of serving-size units; picking one updates the serving unit text, the
 * view model's short label and measure, then revalidates.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.widget.TextView
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.dialogs.ChooserDialog
import com.selrobex.android.dialogs.ChooserListener

suspend fun showMeasureChooser(fragment: NewFoodEditFragment) {
    val bundle = Bundle()
    val units = NutritionFact.metricServingSize.getUnitMeasurements(fragment.requireContext())
    // The fragment gets the bundle and the unit list before the bundle becomes the dialog's
    // arguments.
    fragment.restoreUnitMeasurements(bundle, units)
    val picker = ChooserDialog(object : ChooserListener {
        override fun onItemSelected(which: Int) {
            // The selected position is used directly as an index into units, so it must lie within
            // that list.
            val unit = units[which]
            NewFoodEditFragment.bindingOf(fragment).root.findViewById<TextView>(
                ViewIds.servingUnitText
            ).text = unit.toFullString(fragment.requireContext())
            fragment.viewModel.unitState.setShortLabel(
                unit.toShortString(
                    fragment.requireContext()
                )
            )
            // A unit that is not a Measure is passed to setMeasure as null.
            fragment.viewModel.setMeasure(unit as? Measure)

            // Runs last, after the view model holds the new unit.
            fragment.refreshValidation()
        }
    })
    picker.arguments = bundle
    picker.show(
        fragment.parentFragmentManager, "ChooserType2"
    )
}
