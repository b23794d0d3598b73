package com.selrobex.android.usecase

interface ChangeNameUseCase {
    /**
     * onResult gets how the name checked out; onError gets the failure that stopped the check.
     */
    suspend fun execute(
        params: NameChangeParams,
        onError: suspend (ChangeNameResult) -> Unit,
        onResult: suspend (NameValidationState) -> Unit,
    )

    /** Failures that [execute] can report. */
    sealed class ChangeNameResult

    data class OtherError(val exception: Exception) : ChangeNameResult()
    data class NameChangeParams(val name: String)

    interface ChangeNameGateway {
        /** True when the name is already taken. */
        suspend fun updateName(rawName: String): Boolean
    }
}
