package com.selrobex.android.usecase

interface UserResponsesUseCase {
    suspend fun execute(
        params: Params,
        onSuccess: (Any?) -> Unit,
        onFailure: (Any?, Any?) -> Unit,
    )

    /** Failures that [execute] can report. */
    sealed class ResponseResult

    /**
     * The exception defaults to null, so handlers must cope with an error that has no cause.
     */
    data class OtherError(val exception: Exception? = null) : ResponseResult()
    data class Params(val userResponses: Map<String, String>)
}
