package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.enums.ConsentType

interface ConsentUseCase {
    /**
     * action takes no argument, so no failure detail reaches the caller.
     */
    suspend fun execute(params: ConsentParams, logSink: (Any?) -> Unit, action: () -> Unit)

    data class ConsentParams(
        val isValue: Boolean,
        val consentType: ConsentType
    )

    abstract class ConsentResult
}
