/*
 * Receives the planned-outage check result. If the activity is still alive and not finishing, it
 * shows one outage notice chosen by priority: planned outage first, then underway, then
 * dismissible. The activity is held through a WeakReference, so this callback does not keep it
 * reachable.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_network.task.CheckPlannedOutageTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import java.lang.ref.WeakReference

class PlannedOutageCallback(
    private val activityRef: WeakReference<BaseActivity>,
) : WorkerTask.TaskCallback() {

    override suspend fun onJobResult(result: Any?) {
        val r = result as CheckPlannedOutageTask.PlannedOutageResult?
        handleOutageResult(r)
    }

    private suspend fun handleOutageResult(result: CheckPlannedOutageTask.PlannedOutageResult?) {
        activityRef.get()?.let {
            if (!it.isFinishing && result != null) {
                // For example, when plannedOutage and underway are both true, only the general
                // snackbar is shown.
                if (result.plannedOutage) {
                    activityRef.get()?.showGeneralOutageSnackbar()
                } else if (result.underway) {
                    activityRef.get()?.let { act ->
                        act.showOutageInfo(result.outageInfo)
                    }
                } else if (result.dismissible) {
                    activityRef.get()?.showOutageInfoSnackbar(result.outageInfo)
                }
            }
        }
    }
}
