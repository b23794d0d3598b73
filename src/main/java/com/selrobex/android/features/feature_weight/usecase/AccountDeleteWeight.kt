package com.selrobex.android.features.feature_weight.usecase

import com.selrobex.android.cores.core_network.task.RemoteOpResult

/**
 * Deletes the weight entered on one day; the error callback gets the failed result.
 */
interface AccountDeleteWeight {

    suspend fun execute(input: Params, finishOnUI: (RemoteOpResult) -> Unit, accommodateResponse: () -> Unit)

    data class Params(val dateInt: Int)
}
