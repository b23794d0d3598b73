/*
 * Defines the weight-saving contract: callers bundle one weight entry into Params and hear back
 * through onSuccess or through onError with a message.
 */
package com.selrobex.android.ui.me_page.usecase

import com.selrobex.android.cores.core_entity.domain.WeightType

interface SaveWeightUseCase {

    /**
     * Each field is passed on to the weight gateway; isStartWeight becomes its start-weight
     * overriding flag.
     */
    data class Params(
        val currentWeight: Double,
        val weightGoal: Double,
        val journal: String,
        val isStartWeight: Boolean,
        val weighInDateInt: Int,
        val weightType: WeightType,
        val shouldLaunchWeighIn: Boolean,
    )

    suspend fun execute(params: Params, onError: (SaveWeightResult) -> Unit, onSuccess: () -> Unit)

    sealed class SaveWeightResult {
        data class GenericError(val message: String) : SaveWeightResult()
    }
}
