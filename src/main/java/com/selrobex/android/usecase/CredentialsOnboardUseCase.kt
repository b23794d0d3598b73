package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Submits the form parameters with the recaptcha token on the IO dispatcher, stores the
 * recaptcha flag and then reports success, or the caught exception, on the main dispatcher.
 */
class CredentialsOnboardUseCase(
    private val gateway: SubmitWithRecaptcha.SubmitGateway
) : SubmitWithRecaptcha {

    override suspend fun execute(
        params: SubmitWithRecaptcha.SubmitParams,
        onError: suspend (SubmitWithRecaptcha.SubmitError) -> Unit,
        onSuccess: suspend () -> Unit
    ) {
        withContext(Dispatchers.IO) {
            try {
                // A failed cast here throws inside the try, so it is logged and reported through
                // onError.
                gateway.submitForm(params.parameters as MutableList<Pair<String, String>>, params.recaptchaToken)
                // The flag is saved only after submitForm returns without throwing.
                gateway.saveRecaptchaFlag(true)
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            } catch (e: Exception) {
                // Exceptions thrown by onSuccess are also caught here, so onError can follow
                // onSuccess.
                LoggerHolder.logger.logException(LOG_TAG, e)
                withContext(Dispatchers.Main) {
                    onError(SubmitWithRecaptcha.SubmitError(e))
                }
            }
        }
    }

    companion object {
        private const val LOG_TAG = "CredentialsOnboardUseCase"
    }
}
