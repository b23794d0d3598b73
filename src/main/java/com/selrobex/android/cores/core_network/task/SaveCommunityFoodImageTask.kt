/*
 * Trims the cache, then saves the given bitmap to the given file by running BitmapSaveTask's
 * background work inline with no callbacks.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.graphics.Bitmap
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import java.io.File

class SaveCommunityFoodImageTask(
    taskListener: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val imageFile: File?,
    private val bitmap: Bitmap?
) : ContextTask(taskListener, progressPresenter) {
    public override suspend fun backgroundWork(vararg x: Void?): RemoteOpResult? {
        try {
            FileIOSupportHolder.fileIOSupport.trimCache(appContext, 1)

            // A null file or bitmap returns null, but only after the cache has been trimmed.
            val iFile = imageFile ?: return null
            val bmp = bitmap ?: return null
            BitmapSaveTask(null, null, appContext, iFile, bmp).backgroundWork(*x)
        } catch (ignored: Exception) {
        }
        // Reached on success and after any swallowed exception, so callers always receive null.
        return null
    }
}
