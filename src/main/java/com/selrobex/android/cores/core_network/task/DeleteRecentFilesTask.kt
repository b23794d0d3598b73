package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder

/**
 * Background task that deletes the recently added image files named in
 * [recentlyAddedFileNames].
 */
class DeleteRecentFilesTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val recentlyAddedFileNames: List<String>
) : BaseWorkerTask(callbacks, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        // A failing name is skipped, so names after it are still deleted; the task returns null
        // either way.
        recentlyAddedFileNames.forEach { fileName ->
            try {
                FileIOSupportHolder.fileIOSupport.renameFile(appContext, fileName)
            } catch (_: Exception) {
                // File deletion is best-effort
            }
        }
        return null
    }
}
