/*
 * Sends the request parameters to the gateway for verification on a background dispatcher, then
 * reports the result through callbacks run on the main dispatcher. Failures are logged and passed
 * to onError wrapped in a VerifyError.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CredentialsSyncRegisterUseCase(
    private val gateway: RecaptchaVerifyUseCase.VerifyGateway,
) : RecaptchaVerifyUseCase {

    companion object {
        private const val TAG = "CredentialsSyncRegisterUseCase"
    }

    override suspend fun execute(
        params: RecaptchaVerifyUseCase.Params,
        onError: (RecaptchaVerifyUseCase.VerifyError) -> Unit,
        onSuccess: suspend () -> Unit
    ) {
        // The gateway call runs on the Default dispatcher, and each callback is switched to Main
        // before it runs.
        withContext(Dispatchers.Default) {
            try {
                gateway.verify(params.parameters as MutableList<Pair<String, String>>)
                withContext(Dispatchers.Main) {
                    // onSuccess sits inside the try, so an exception it throws is also caught and
                    // can lead to onError after success.
                    onSuccess.invoke()
                }
            } catch (e: Exception) {
                // The exception is logged before onError is scheduled.
                LoggerHolder.logger.logException(TAG, e)
                withContext(Dispatchers.Main) {
                    onError.invoke(RecaptchaVerifyUseCase.VerifyError(e))
                }
            }
        }
    }
}
