/*
 * Connects the food-groups bottom sheet's views to its view model once, in the constructor. The
 * primary button closes through the view model, and selector picks are forwarded as they happen.
 * The multi-group text view works as a toggle that reports only when it turns selected.
 */
package com.selrobex.android.ui.food_groups.ui

import android.view.View
import android.widget.TextView
import com.selrobex.android.ui.food_groups.viewmodel.FoodGroupsBottomSheetDialogViewModel
import databinding.FoodGroupsBottomSheetBinding

internal class FoodGroupsReactor(
    private val binding: FoodGroupsBottomSheetBinding,
    private val viewModel: FoodGroupsBottomSheetDialogViewModel
) {
    init {
        binding.primaryButton.setOnClickListener {
            onPrimaryClick(it)
        }
        binding.foodGroupSelector.setSelectedListener { item ->
            viewModel.onFoodGroupSelected(item)
        }
        binding.moreThanOneFoodGroupTv.bindSelectableClick {
            onSecondaryClick(it)
        }
    }

    private fun onPrimaryClick(view: View) {
        viewModel.close()
    }

    private fun onSecondaryClick(view: View) {
        viewModel.onMultiFoodGroupSelected()
    }

    // Each click toggles the selection; the listener only runs when the view becomes selected.
    private fun TextView.bindSelectableClick(listener: View.OnClickListener?) {
        setOnClickListener {
            // The selected state is kept on the view itself, so this class holds no selection
            // state of its own.
            var selected = it.isSelected
            selected = !selected
            it.isSelected = selected
            if (it.isSelected && listener != null) {
                listener.onClick(it)
            }
        }
    }
}
