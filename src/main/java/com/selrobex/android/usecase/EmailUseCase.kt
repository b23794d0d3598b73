/*
 * Declares an email-change use case whose execute reports through two untyped callbacks, backed by
 * a gateway that sends the new address.
 */
package com.selrobex.android.usecase

interface EmailUseCase {
    suspend fun execute(
        params: EmailParams,
        onSuccess: (Any?, Any?) -> Unit,
        onFailure: (Any?, Any?) -> Unit,
    )

    /** Failures that [execute] can report. */
    sealed class EmailResult

    data class OtherError(val exception: Exception) : EmailResult()
    class EmailParams(val email: String)

    interface EmailGateway {
        suspend fun sendEmail(newEmail: String)
    }
}
