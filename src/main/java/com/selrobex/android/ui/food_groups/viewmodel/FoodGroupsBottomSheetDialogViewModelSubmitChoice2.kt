/*
 * Suspending step holding the view model and a food subgroup; when run, it first calls the view
 * model's fetchChoice.
 */
package com.selrobex.android.ui.food_groups.viewmodel

import com.selrobex.android.cores.core_entity.domain.FoodGroupItem
import kotlinx.coroutines.CoroutineScope

private class FoodGroupsBottomSheetDialogViewModelSubmitChoice2(private val viewModel: FoodGroupsBottomSheetDialogViewModel, private val foodSubGroup: FoodGroupItem) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.fetchChoice()
        throw NullPointerException()
    }
}
