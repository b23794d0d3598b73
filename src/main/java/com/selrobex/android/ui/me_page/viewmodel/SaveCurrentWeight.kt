package com.selrobex.android.ui.me_page.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun MeFragmentViewModel.saveCurrentWeight(
    scope: CoroutineScope,
    currentWeight: Double,
    solriLorDateInt: Int,
) {
    // On failure only the error message is shown and no weight is saved.
    accountUseCase.execute(
        onFail = { routing.showErrorMessage() },
        onSuccess = { result ->
            commonVariables.setAccountAndNotify(
                context = appContext,
                account = result,
                isNeedsToUpdate = true
            )
            scope.launch {
                // The two launches have no set order, so widgets may refresh before this save
                // finishes, and the apply calls below do not wait.
                saveWeightAndRefreshVariables(
                    currentWeight = currentWeight,
                    solriLorDateInt = solriLorDateInt
                )
            }
            scope.launch {
                afterSolriLorAndRefreshWidgets(solriLorDateInt = solriLorDateInt)
            }
            applyAccountData(result)
            applyCurrentWeight(result)
        }
    )
}
