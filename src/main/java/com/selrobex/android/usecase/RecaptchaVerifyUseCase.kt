/*
 * Declares a reCAPTCHA verification use case: execute hands key-value pairs to a gateway and
 * reports either a suspending success or a VerifyError.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.RequiredRecaptchaException

interface RecaptchaVerifyUseCase {
    suspend fun execute(
        params: Params,
        onError: (VerifyError) -> Unit,
        onSuccess: suspend () -> Unit,
    )

    /** The exception is only checked, not kept. */
    class VerifyError(exception: Exception) : VerifyResult()

    /** Failures that [execute] can report. */
    sealed class VerifyResult

    data class Params(val parameters: List<Pair<String, String>>)

    interface VerifyGateway {
        /**
         * Declared to throw RequiredRecaptchaException, so callers must handle it as well as the
         * Boolean result.
         */
        @Throws(RequiredRecaptchaException::class)
        suspend fun verify(parameters: List<Pair<String, String>>): Boolean
    }
}
