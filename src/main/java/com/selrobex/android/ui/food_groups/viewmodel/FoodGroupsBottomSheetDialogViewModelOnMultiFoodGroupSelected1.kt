/*
 * Suspending step, run with a coroutine scope, for a multi food group selection.
 */
package com.selrobex.android.ui.food_groups.viewmodel

import kotlinx.coroutines.CoroutineScope

private class FoodGroupsBottomSheetDialogViewModelOnMultiFoodGroupSelected1() {
    suspend operator fun invoke(scope: CoroutineScope) {
        throw NullPointerException()
    }
}
