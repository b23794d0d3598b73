/*
 * Declares a form-submission use case that sends key-value parameters with an optional reCAPTCHA
 * token and reports either a suspending success or a SubmitError.
 */
package com.selrobex.android.usecase

interface SubmitWithRecaptcha {
    suspend fun execute(
        params: SubmitParams,
        onError: suspend (SubmitError) -> Unit,
        onSuccess: suspend () -> Unit,
    )

    class SubmitError(val exception: Exception) : SubmitResult()

    /** Failures that [execute] can report. */
    sealed class SubmitResult

    /**
     * recaptchaToken is nullable, so a submission may go without a token.
     */
    data class SubmitParams(
        val parameters: List<Pair<String, String>>,
        val recaptchaToken: String?,
    )

    interface SubmitGateway {
        suspend fun submitForm(parameters: List<Pair<String, String>>, recaptchaToken: String?): Boolean
        suspend fun saveRecaptchaFlag(noRecaptcha: Boolean)
    }
}
