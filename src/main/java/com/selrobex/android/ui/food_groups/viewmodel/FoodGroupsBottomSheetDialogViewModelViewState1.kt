/*
 * Wraps a one-argument reference to the state mapper's toViewState, bound to the given receiver,
 * so the view model's State can be turned into a ViewState.
 */
package com.selrobex.android.ui.food_groups.viewmodel

import com.selrobex.android.ui.food_groups.ui.FoodGroupsBottomSheetDialogStateMapper
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches the single State argument, and the name and signature string identify the
 * referenced method.
 */
private class FoodGroupsBottomSheetDialogViewModelViewState1(receiver: Any?) : FunctionReferenceImpl(1, receiver, FoodGroupsBottomSheetDialogStateMapper::class.java, "toViewState", "toViewState(Lcom/selrobex/android/ui/food_groups/viewmodel/FoodGroupsBottomSheetDialogViewModel\$State;)Lcom/selrobex/android/ui/food_groups/viewmodel/FoodGroupsBottomSheetDialogViewModel\$ViewState;", 0) {
    operator fun invoke(p0: FoodGroupsBottomSheetDialogViewModel.State): FoodGroupsBottomSheetDialogViewModel.ViewState {
        throw NullPointerException()
    }
}
