/*
 * Saves a weight entry by passing the Params fields to the weight gateway, then reads the
 * gateway's returned text to decide the outcome. A thrown exception other than cancellation also
 * ends in onError.
 */
package com.selrobex.android.ui.me_page.usecase

import android.content.Context
import gateway.WeightGateway
import java.util.concurrent.CancellationException

class SaveWeightUseCaseImpl(
    private val appContext: Context,
    private val gateway: WeightGateway,
) : SaveWeightUseCase {

    override suspend fun execute(
        params: SaveWeightUseCase.Params,
        onError: (SaveWeightUseCase.SaveWeightResult) -> Unit,
        onSuccess: () -> Unit,
    ) {
        // resultMsg is read only after a normal gateway call, because each catch branch either
        // rethrows or returns.
        val resultMsg = try {
            gateway.saveWeight(
                currentWeight = params.currentWeight,
                weightGoal = params.weightGoal,
                weightJournal = params.journal,
                isStartWeightOverridingMode = params.isStartWeight,
                weighInDateInt = params.weighInDateInt,
                weightType = params.weightType,
                shouldLaunchWeighIn = params.shouldLaunchWeighIn,
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A null exception message is reported as an empty string.
            onError(SaveWeightUseCase.SaveWeightResult.GenericError(e.message ?: ""))
            // Returning here stops the length check below, so only one callback fires.
            return
        }

        // A reply of at most two characters counts as success; anything longer is an error message
        if (resultMsg.length <= 2) {
            onSuccess()
        } else {
            onError(SaveWeightUseCase.SaveWeightResult.GenericError(resultMsg))
        }
    }
}
