package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

class BitmapSaveTask(
    mainListener: WorkerTask.TaskCallbacks?,
    postExecuteListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val imageFile: File,
    private val imageBitmap: Bitmap
) : ContextTask(mainListener, postExecuteListener) {

    suspend fun saveBitmapToFile(vararg voids: Void?): Unit? {
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(imageFile)
            // PNG is lossless, so the quality value 100 has no effect. Write errors are swallowed
            // and the caller is not told.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        } catch (e: Exception) {
        } finally {
            try {
                // Closing runs even when compress failed; a close error is only printed.
                out?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    override suspend fun backgroundWork(vararg params: Void?): Unit? = saveBitmapToFile(*params)
}
