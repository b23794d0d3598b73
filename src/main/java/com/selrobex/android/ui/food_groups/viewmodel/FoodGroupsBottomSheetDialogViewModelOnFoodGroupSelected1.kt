/*
 * Suspending step that forwards the chosen FoodGroupItem to the view model's selectGroup; the
 * coroutine scope argument is never read.
 */
package com.selrobex.android.ui.food_groups.viewmodel

import com.selrobex.android.cores.core_entity.domain.FoodGroupItem
import kotlinx.coroutines.CoroutineScope

private class FoodGroupsBottomSheetDialogViewModelOnFoodGroupSelected1(private val viewModel: FoodGroupsBottomSheetDialogViewModel, private val selectedGroup: FoodGroupItem) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.selectGroup(selectedGroup)
    }
}
