/*
 * Registers each path in recentlyAddedFileNames with FileIOSupport, in list order, as the task's
 * background work. A failure is logged per path. The task produces no value, only the
 * registrations themselves.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.util.Log
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder

class RecentFilesRegistrationTask(
    mainListener: WorkerTask.TaskCallbacks?,
    postExecuteListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val recentlyAddedFileNames: List<String>
) : ContextTask(mainListener, postExecuteListener) {

    suspend fun scanNewFiles(vararg params: Void?): Unit? {
        // A failing path is logged and skipped, so later names are still registered.
        recentlyAddedFileNames.forEach { renewedImagePath ->
            try {
                FileIOSupportHolder.fileIOSupport.registerNewFile(appContext, renewedImagePath)
            } catch (e: Exception) {
                Log.w("RecentFilesRegistration", "Could not register $renewedImagePath", e)
            }
        }
        // The result is null whether every registration worked or some failed. Callers learn of
        // failures only through the log.
        return null
    }

    override suspend fun backgroundWork(vararg params: Void?): Unit? = scanNewFiles(*params)
}
