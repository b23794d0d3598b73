/*
 * Worker-task callback for a resource load. It shows a loading screen when the job starts. When
 * the job ends, it clears the activity's resource callback, does nothing more if the activity is
 * finishing, and otherwise hides the loading screen and builds the screen from the saved bundle.
 * Failures other than cancellation are only logged.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import kotlin.coroutines.cancellation.CancellationException
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.util.Logger

class DoLoadResourceCallback(
    private val activity: BaseActivity,
    private val bundle: Bundle?,
) : WorkerTask.TaskCallback() {

    override suspend fun onJobResult(result: Any?) {
        // A null result passes this cast and is treated as success below, which enables
        // notifications and sets up the screen.
        val r = result as RemoteOpResult?
        afterJobFinished(r)
    }

    override fun onJobStarted() {
        activity.showLoadingScreen()
    }

    private suspend fun afterJobFinished(result: RemoteOpResult?) {
        activity.setResourceCallback(null)
        try {
            if (activity.isFinishing) {
                if (ApplicationUtils.getInstance().isSyncPending) {
                    Logger.debug(activity.getLogTagValue(), "isFinishing")
                }
                return
            }
            activity.hideLoadingScreen()
            if (result == null
                || result.isSuccessful
            ) {
                if (ApplicationUtils.getInstance().isSyncPending) {
                    Logger.debug(activity.getLogTagValue(), "successful")
                }
                ApplicationUtils.getInstance().setNotificationsEnabled(true)
                activity.setupScreenFromIntent(bundle)
            }
        } catch (npe: Exception) {
            // Cancellation is rethrown so coroutine cancellation still propagates instead of being
            // logged as a setup failure.
            if (npe is CancellationException) throw npe
            Logger.debug(activity.getLogTagValue(), "resource setup failed: $npe")
        }
    }
}
