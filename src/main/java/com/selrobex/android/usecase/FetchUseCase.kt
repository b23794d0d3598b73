/*
 * Declares a fetch use case that reports either a list of strings or a network failure carrying
 * the response text, backed by a gateway fetch.
 */
package com.selrobex.android.usecase

interface FetchUseCase {
    suspend fun execute(
        params: FetchParams,
        onResult: (FetchResult) -> Unit,
        onList: (List<String>) -> Unit,
    )

    /** Failures that [execute] can report. */
    sealed class FetchResult {
        data class NetworkFailure(val responseString: String) : FetchResult()
    }

    data class FetchParams(val parameter: String)

    interface FetchGateway {
        suspend fun fetch(parameter: String): List<String>
    }
}
