/*
 * Wraps a one-argument reference to the binder's bind method, bound to the given receiver, so a
 * ViewState can be handed over where a function value is expected.
 */
package com.selrobex.android.ui.food_groups.ui

import com.selrobex.android.ui.food_groups.viewmodel.FoodGroupsBottomSheetDialogViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class FoodGroupsBottomSheetDialogOnViewCreated31(receiver: Any?) : FunctionReferenceImpl(1, receiver, FoodGroupsBottomSheetDialogBinder::class.java, "bind", "bind(Lcom/selrobex/android/ui/food_groups/viewmodel/FoodGroupsBottomSheetDialogViewModel\$ViewState;)V", 0) {
    operator fun invoke(p0: FoodGroupsBottomSheetDialogViewModel.ViewState) {
        throw NullPointerException()
    }
}
