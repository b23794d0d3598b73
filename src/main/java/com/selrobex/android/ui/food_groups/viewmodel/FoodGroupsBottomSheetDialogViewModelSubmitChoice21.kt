/*
 * Suspending callback for the outcome of the submit-choice use case; a null result is accepted.
 */
package com.selrobex.android.ui.food_groups.viewmodel

import com.selrobex.android.usecase.SubmitChoiceUseCase

private class FoodGroupsBottomSheetDialogViewModelSubmitChoice21() {
    suspend operator fun invoke(result: SubmitChoiceUseCase.SubmitChoiceResult?) {
        // The result is not used.
    }
}
