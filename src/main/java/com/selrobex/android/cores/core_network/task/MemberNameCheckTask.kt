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
     * An exception yields true (name unavailable) unless the task was cancelled, which yields false.
     */
    override suspend fun backgroundWork(vararg params: Void?): Boolean {
        return try {
            // Names shorter than three characters return true at once, so the account API is never
            // called for them.
            if (name.length < MIN_NAME_LENGTH) true
            else accountApi.fetchAccountDetails(appContext, name)
        } catch (e: Exception) {
            // A failed lookup reports the name as unavailable unless the task was cancelled
            if (isCancelled) false else true
        }
    }
}
