/*
 * Fetches a list of strings from the gateway using the params' parameter on the IO dispatcher and
 * delivers it to the success callback on the Main dispatcher. A thrown FSNetworkException is
 * turned into a NetworkFailure carrying its response string.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_network.FSNetworkException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetSuggestedMemberNameUseCase(
    private val gateway: FetchUseCase.FetchGateway,
) : FetchUseCase {

    override suspend fun execute(
        params: FetchUseCase.FetchParams,
        onError: (FetchUseCase.FetchResult) -> Unit,
        onSuccess: (List<String>) -> Unit,
    ) {
        withContext(Dispatchers.IO) {
            try {
                val list = gateway.fetch(params.parameter)
                // Each callback runs on Main, so callers may update UI state directly; the IO
                // context resumes after the callback returns.
                withContext(Dispatchers.Main) {
                    onSuccess(list)
                }
            } catch (e: Exception) {
                // Only network failures are reported; other errors are dropped
                if (e is FSNetworkException) {
                    withContext(Dispatchers.Main) {
                        onError(FetchUseCase.FetchResult.NetworkFailure(e.responseString))
                    }
                }
            }
        }
    }
}
