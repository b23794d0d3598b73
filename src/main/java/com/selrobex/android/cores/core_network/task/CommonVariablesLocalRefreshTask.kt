/*
 * Reads the stored common variables for the given id and copies them into that id's instance
 * without sending a broadcast, then returns the instance.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.CommonVariables

class CommonVariablesLocalRefreshTask(
    callback: WorkerTask.TaskCallbacks,
    progressPresenter: WorkerTask.ProgressPresenter,
    private val appContext: Context,
    private val variablesId: Int
) : BaseWorkerTask(callback, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): CommonVariables? {
        val commonVariables = CommonVariables.getOrCreateInstance(variablesId)
        // A failed load, or a null one that makes the force-unwrap throw, is swallowed, so the
        // instance is still returned, just not refreshed.
        try {
            val commonVariablesRestored = CommonVariables.loadFromStoreWithoutBroadcast(
                appContext,
                variablesId
            )
            commonVariables.refreshWithoutBroadcast(appContext, commonVariablesRestored!!)
        } catch (ignored: Exception) { }
        return commonVariables
    }

}
