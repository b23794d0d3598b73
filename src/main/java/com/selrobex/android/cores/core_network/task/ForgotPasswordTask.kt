/*
 * Asks AccountApi for account information about the given email and wraps the outcome in a
 * RemoteOpResult. On success, the returned string goes into a Bundle under "others_info_key". Any
 * exception becomes a failed result that carries that exception.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_network.api.AccountApi

class ForgotPasswordTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val email: String,
    private val accountApi: AccountApi = AccountApi()
) : NetworkWorkerTask(callback, progressPresenter) {
    override suspend fun backgroundWork(vararg vs: Void?): Any {
        return try {
            var data = accountApi.fetchAccountInfo(appContext, email)
            val bundle = Bundle()
            bundle.putString("others_info_key", data)
            RemoteOpResult(true, bundle, null)
        } catch (ex: Exception) {
            RemoteOpResult(false, null, ex)
        }
    }
}
