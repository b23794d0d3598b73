/*
 * Passes one image path first to the shared file IO support's renameFile and then to the scan
 * results journal delete, so both steps act on the same path.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionScanResults

/**
 * A task which deletes a captured image and its stored scan results.
 */
class FoodImageCaptureDisplayDeleteImageTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val imagePath: String?
) : BaseWorkerTask(
    callback,
    progressPresenter
) {
    override suspend fun backgroundWork(vararg args: Void?) : Any? {
        return try {
            // A null path does nothing, and the task returns null whether or not the work
            // succeeds.
            imagePath?.let {
                FileIOSupportHolder.fileIOSupport.renameFile(appContext, it)
                FoodImageRecognitionScanResults.deleteJournal(appContext, it)
            }
            null
        } catch (e: Exception) {
            null
        }
    }
}
