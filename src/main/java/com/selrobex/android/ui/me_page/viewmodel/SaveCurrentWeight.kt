/*
 * Provides two ways to save the current weight. The extension version fetches the account and, on
 * success, stores it through commonVariables. It then launches two coroutines in scope, one that
 * saves the weight and refreshes variables and one that runs the after-weigh-in step and widget
 * refresh. It applies the account and weight data without waiting for either. The top-level
 * version sends every weight detail to SaveWeightUseCase and routes to onWeightSaved on success.
 * Its action callback launches three coroutines and invalidates the account between the first two
 * launches. Launched coroutines run concurrently, so nothing fixes the order in which they
 * complete.
 */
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
    weighInDateInt: Int,
) {
    // On failure the only result is an error message, and none of the save steps in onSuccess run.
    accountUseCase.execute(
        onFail = { routing.showErrorMessage() },
        onSuccess = { result ->
            commonVariables.setAccountAndNotify(
                context = appContext,
                account = result,
                isNeedsToUpdate = true
            )
            scope.launch {
                // This launch and the next are not awaited, so applyAccountData and
                // applyCurrentWeight may run before either coroutine finishes.
                saveWeightAndRefreshVariables(
                    currentWeight = currentWeight,
                    weighInDateInt = weighInDateInt
                )
            }
            scope.launch {
                afterWeighInAndRefreshWidgets(weighInDateInt = weighInDateInt)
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
 * [saveCurrentWeightLaunchWeighIn], [saveCurrentWeightStats] and [saveCurrentWeightPostSave].
 */
internal suspend fun saveCurrentWeight(
    scope: CoroutineScope,
    model: MeFragmentViewModel,
    isStartWeight: Boolean,
    weightType: WeightType,
    currentWeight: Double,
    weightGoal: Double,
    journalDescription: String,
    weighInDateInt: Int,
    shouldLaunchWeightIn: Boolean
) {
    // Only NEW or CURRENT weights that are not start weights count as a real weigh-in; for
    // example, isStartWeight true with CURRENT gives false.
    val isActualWeighIn = !isStartWeight && (WeightType.NEW == weightType || WeightType.CURRENT == weightType)

    model.saveWeightUseCase.execute(
        params = SaveWeightParams(
            currentWeight = currentWeight,
            weightGoal = weightGoal,
            journalDescription = journalDescription,
            isStartWeight = isStartWeight,
            weighInDateInt = weighInDateInt,
            weightType = weightType,
            shouldLaunchWeightIn = shouldLaunchWeightIn
        ),
        onSuccess = {
            model.routing.onWeightSaved()
        },
        onAction = {
            scope.launch {
                saveCurrentWeightLaunchWeighIn(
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
                    weighInDateInt = weighInDateInt
                )
            }

            scope.launch {
                saveCurrentWeightPostSave(
                    model = model,
                    isActualWeighIn = isActualWeighIn,
                    currentWeight = currentWeight,
                    weighInDateInt = weighInDateInt,
                    weightType = weightType
                )
            }
        }
    )
}
