/*
 * Forwards clicks on the optional button to the view model's save action; when the button is null,
 * no listener is attached and the handler has no effect.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.view.View
import android.widget.TextView
import app.binding2.MealPlannerBinding
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel

internal class MealPlannerActionButtonHandler(
    private val binding: MealPlannerBinding,
    private val viewModel: MealPlannerFragmentViewModel,
    private val button: TextView?
) {
    init {
        button?.setOnClickListener { onButtonClick() }
    }

    private fun onButtonClick() {
        viewModel.onSaveClicked()
    }
}
