/*
 * Queries custom suggestion texts from a content URI through the query gateway on the IO
 * dispatcher, then delivers the resulting array to onSuccess on the main dispatcher. Any exception
 * is wrapped in an OtherErrorOutcome and passed to onError.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.CustomSuggestionText
import com.selrobex.android.gateway.CustomSuggestionQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FoodJournalAddAutoCompleteUseCaseImpl(private val foodJournalAddAutoCompleteGateway: CustomSuggestionQuery) :
SearchUseCase {

    override suspend fun execute(
        params: SearchUseCase.SearchParams,
        onSuccess: (searchResult: Array<CustomSuggestionText>) -> Unit,
        onError: (errorOutcome: SearchUseCase.SearchOutcome) -> Unit
    ) {
        withContext(Dispatchers.IO) {
                try {
                    // The search params map onto the gateway's named arguments: uri becomes
                    // contentUri, keyWord becomes dataKey, and searchExpression becomes
                    // cursorValue.
                    val searchResult: Array<CustomSuggestionText> = foodJournalAddAutoCompleteGateway.queryCustomSuggestions(
                    contentUri = params.uri,
                    dataKey = params.keyWord,
                    cursorValue = params.searchExpression
                )

                withContext(Dispatchers.Main) {
                    onSuccess(searchResult)
                }
            } catch (ex: Exception) {
                onError(SearchUseCase.OtherErrorOutcome(ex))
            }
        }
    }
}
