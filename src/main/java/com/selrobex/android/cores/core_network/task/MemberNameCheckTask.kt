package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_network.api.AccountApi

class MemberNameCheckTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val name: String,
    private val accountApi: AccountApi = AccountApi()
) : ContextTask(taskCallback, postExecuteCallback) {

    companion object {
        private const val MIN_NAME_LENGTH = 3
    }

    /**
     * Any exception, whether or not the task was cancelled, yields false.
     */
    override suspend fun backgroundWork(vararg params: Void?): Boolean {
        return try {
            // Names shorter than three characters return true at once, so the account API is never
            // called for them.
            if (name.length < MIN_NAME_LENGTH) true
            else accountApi.fetchAccountDetails(appContext, name)
        } catch (e: Exception) {
            // The check reports failure either way
            if (isCancelled) false else false
        }
    }
}
