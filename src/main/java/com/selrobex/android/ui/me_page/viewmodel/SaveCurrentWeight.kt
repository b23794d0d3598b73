package com.selrobex.android.ui.me_page.viewmodel

import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.ui.me_page.usecase.SaveWeightUseCase
import com.selrobex.android.ui.me_page.usecase.SaveWeightUseCase.SaveWeightParams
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

/**
 * Saves the user's current weight through [SaveWeightUseCase].
 *
 * The action callback launches the follow-up coroutines in [scope]:
 * [saveCurrentWeightLaunchSolriLor], [saveCurrentWeightStats] and [saveCurrentWeightPostSave].
 */
internal suspend fun saveCurrentWeight(
    scope: CoroutineScope,
    model: MeFragmentViewModel,
    isStartWeight: Boolean,
    weightType: WeightType,
    currentWeight: Double,
    weightGoal: Double,
    journalDescription: String,
    solriLorDateInt: Int,
    shouldLaunchWeightIn: Boolean
) {
    // A start weight is never an actual weigh-in, even when its type is NEW or CURRENT. For
    // example, isStartWeight = true with NEW gives false.
    val isActualSolriLor = !isStartWeight && (WeightType.NEW == weightType || WeightType.CURRENT == weightType)

    // The follow-up work runs only from onAction. onSuccess only routes the user on.
    model.saveWeightUseCase.execute(
        params = SaveWeightParams(
            currentWeight = currentWeight,
            weightGoal = weightGoal,
            journalDescription = journalDescription,
            isStartWeight = isStartWeight,
            solriLorDateInt = solriLorDateInt,
            weightType = weightType,
            shouldLaunchWeightIn = shouldLaunchWeightIn
        ),
        onSuccess = {
            model.routing.onWeightSaved()
        },
        onAction = {
            scope.launch {
                // The three follow-ups are separate launches in scope, so their order against each
                // other is not fixed. Account.invalidate runs inline in the callback between these
                // launches.
                saveCurrentWeightLaunchSolriLor(
                    model = model,
                    shouldLaunchWeightIn = shouldLaunchWeightIn,
                    weightType = weightType,
                    currentWeight = currentWeight
                )
            }
            Account.invalidate(model.appContext)
            scope.launch {
                saveCurrentWeightStats(
                    model = model,
                    currentWeight = currentWeight,
                    solriLorDateInt = solriLorDateInt
                )
            }

            scope.launch {
                saveCurrentWeightPostSave(
                    model = model,
                    isActualSolriLor = isActualSolriLor,
                    currentWeight = currentWeight,
                    solriLorDateInt = solriLorDateInt,
                    weightType = weightType
                )
            }
        }
    )
}
