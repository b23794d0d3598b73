package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder

class RecentFilesRegistrationTask(
    mainListener: WorkerTask.TaskCallbacks?,
    postExecuteListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val recentlyAddedFileNames: List<String>
) : ContextTask(mainListener, postExecuteListener) {

    suspend fun scanNewFiles(vararg params: Void?): Unit? {
        // One failing path ends the loop, so later names are not registered, and the error is
        // swallowed.
        try {
            recentlyAddedFileNames.forEach { renewedImagePath ->
                FileIOSupportHolder.fileIOSupport.registerNewFile(appContext, renewedImagePath)
            }
        } catch (e: Exception) {
            // ignore error
        }
        // Always null; callers learn only that the task finished.
        return null
    }

    override suspend fun backgroundWork(vararg params: Void?): Unit? = scanNewFiles(*params)
}
