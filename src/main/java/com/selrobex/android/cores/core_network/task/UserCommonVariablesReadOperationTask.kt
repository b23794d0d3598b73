/*
 * Refreshes the common variables keyed by the value from getTodayDateInt, for a logged-in user
 * only. It fetches server values through refreshAll and applies them to the local instance through
 * refreshWithBroadcast. backgroundWork runs this same step and returns null.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables

class UserCommonVariablesReadOperationTask(
    progressListener: WorkerTask.ProgressPresenter?,
    callback: WorkerTask.TaskCallbacks?,
    private val appContext: Context
) : NetworkWorkerTask(
    callback,
    progressListener
) {
    suspend fun executeOperation() {
        if (!isLoggedIn(appContext)) return
        try {
            val currentYear = GeneralUtilsHolder.generalUtils.getTodayDateInt()
            val local = CommonVariables.getOrCreateInstance(currentYear)
            val server = CommonVariables.refreshAll(
                appContext,
                currentYear
            )
            local.refreshWithBroadcast(
                appContext,
                server!!
            )
        } catch (ex: Exception) {
            reportError(
                appContext,
                ex
            )
        }
    }

    override suspend fun backgroundWork(vararg params: Void?): Void? {
        executeOperation()
        return null
    }
}
