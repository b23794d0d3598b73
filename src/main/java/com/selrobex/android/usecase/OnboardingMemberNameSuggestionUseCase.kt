/*
 * Fetches a member name suggestion from the gateway on the IO dispatcher and hands either the
 * result or the wrapped exception to the callbacks on the Main dispatcher.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnboardingMemberNameSuggestionUseCase(
    private val requestProvider: SuggestionContract.SuggestionGateway,
) : SuggestionContract {

    override suspend fun execute(
        params: SuggestionContract.SuggestionParams,
        onError: suspend (SuggestionContract.EmailResult) -> Unit,
        onSuccess: suspend (OnboardingMemberNameSuggestion) -> Unit
    ) {
            withContext(Dispatchers.IO) {
                try {
                    val result = requestProvider.suggest(params.name)
                    // Because onSuccess runs inside the try, an exception it throws is also caught
                    // and reported through onError.
                    withContext(Dispatchers.Main) {
                        onSuccess(result)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        onError(SuggestionContract.SuggestionError(e))
                    }
                }
            }
        }
}
