/*
 * Declares a suspend search that passes suggestion texts to onSuccess, or a SearchOutcome to
 * onError, where OtherErrorOutcome carries the caught exception.
 */
package com.selrobex.android.usecase

import android.net.Uri
import com.selrobex.android.cores.core_entity.domain.CustomSuggestionText

interface SearchUseCase {
    suspend fun execute(
        input: SearchParams,
        onSuccess: (searchResult: Array<CustomSuggestionText>) -> Unit,
        onError: (SearchOutcome) -> Unit
    )

    data class SearchParams(
        val searchExpression: String,
        val uri: Uri,
        val keyWord: String,
    )

    sealed class SearchOutcome

    data class OtherErrorOutcome(val exception: Exception) : SearchOutcome()
}
