package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.enums.ConsentType

interface ConsentUseCase {
    /**
     * onError takes no argument, so no failure detail reaches the caller.
     */
    suspend fun execute(params: Params, onResult: suspend () -> Unit, onError: () -> Unit)

    data class Params(
        val value: Boolean,
        val consentType: ConsentType
    )

    abstract class ConsentResult
}
