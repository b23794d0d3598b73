package com.selrobex.android.usecase

import android.net.Uri

interface SearchUseCase {
    /**
     * onError receives a SearchOutcome; OtherError carries the raw exception.
     */
    suspend fun execute(params: Params, onResult: suspend () -> Unit, onError: (SearchOutcome) -> Unit)

    data class Params(
        val searchExpression: String,
        val uri: Uri,
        val keyWord: String,
    )

    sealed class SearchOutcome

    data class OtherError(val exception: Exception) : SearchOutcome()
}
