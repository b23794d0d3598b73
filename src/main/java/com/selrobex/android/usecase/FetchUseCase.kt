package com.selrobex.android.usecase

interface FetchUseCase {
    suspend fun execute(
        params: Params,
        onSuccess: (Any?) -> Unit,
        onFailure: (Any?) -> Unit,
    )

    /** Failures that [execute] can report. */
    sealed class FetchResult {
        // Carries the raw response text rather than an exception, unlike the other result types.
        data class FSNetworkException(val responseString: String) : FetchResult()
    }

    data class Params(val name: String)

    interface FetchGateway {
        suspend fun cacheConfiguration(name: String)
    }
}
