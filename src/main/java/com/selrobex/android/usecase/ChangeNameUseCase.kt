package com.selrobex.android.usecase

interface ChangeNameUseCase {
    /**
     * Both callbacks take two untyped arguments, so what they carry depends on each
     * implementation.
     */
    suspend fun execute(
        params: Params,
        onSuccess: (Any?, Any?) -> Unit,
        onFailure: (Any?, Any?) -> Unit,
    )

    /** Failures that [execute] can report. */
    sealed class ChangeNameResult

    data class OtherError(val exception: Exception) : ChangeNameResult()
    data class Params(val name: String)

    interface ChangeNameGateway {
        suspend fun updateName(rawName: String)
    }
}
