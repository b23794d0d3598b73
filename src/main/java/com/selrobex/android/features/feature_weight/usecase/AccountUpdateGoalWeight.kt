package com.selrobex.android.features.feature_weight.usecase

import com.selrobex.android.cores.core_network.task.RemoteOpResult

/**
 * Saves a new goal weight in kg; the error callback gets the failed result.
 */
interface AccountUpdateGoalWeight {

    suspend fun execute(input: Params, finishOnUI: (RemoteOpResult) -> Unit, accommodateResponse: () -> Unit)

    data class Params(val goalWeight: Double)
}
