/*
 * Declares a use case that takes user responses keyed by string and reports either a suspending
 * success or a ResponseError.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_network.dto.UserResponse

interface UserResponsesUseCase {
    suspend fun execute(
        responsesParams: ResponsesParams,
        successHandler: suspend () -> Unit,
        errorHandler: suspend (ResponseResult) -> Unit,
    )

    /** Failures that [execute] can report. */
    sealed class ResponseResult

    /**
     * The exception defaults to null, so an error can carry no cause.
     */
    data class ResponseError(val exception: Exception? = null) : ResponseResult()
    data class ResponsesParams(val userResponses: Map<String, UserResponse>)
}
