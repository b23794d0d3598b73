package com.selrobex.android.ui.rdi.ui

import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.selrobex.android.ui.rdi.viewmodel.RdiSplashFragmentViewModel
import databinding.RdiSplashBinding

/**
 * Hands the daily calorie target screen's taps and choices to its view model: the start panel's
 * calculate and add food, the input panel's choices and calculate, the result panel's save and
 * back. The weight field's watcher is attached here; RdiSplashBinder attaches the others.
 */
class RdiSplashBinders(
    binding: RdiSplashBinding,
    viewModel: RdiSplashFragmentViewModel,
    weightWatcher: TextWatcher,
) {
    init {
        with(binding) {
            startCalculateButton.setOnClickListener { viewModel.onRecalculateClicked() }
            vgAddFood.setOnClickListener { viewModel.onAddFoodClicked() }
            inputCalculateButton.setOnClickListener { viewModel.onNextClicked() }
            saveButton.setOnClickListener { viewModel.onSaveClicked() }
            backButton.setOnClickListener { viewModel.onResultClosed() }
            weightInput.addTextChangedListener(weightWatcher)
            // The gender list holds male, then female or other.
            onSelected(genderSpinner) { if (it == 0) viewModel.onMaleSelected() else viewModel.onFemaleSelected() }
            onSelected(weightMeasureSpinner) { viewModel.onWeightMeasureSelected(it) }
            onSelected(flImperial) { viewModel.onHeightSelected(it) }
            onSelected(goalSpinner) { viewModel.onGoalSelected(it) }
            onSelected(activitySpinner) { viewModel.onActivityLevelSelected(it) }
        }
    }

    private fun onSelected(spinner: Spinner, onPosition: (Int) -> Unit) {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = onPosition(position)
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
