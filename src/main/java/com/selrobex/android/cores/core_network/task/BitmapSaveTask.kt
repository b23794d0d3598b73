package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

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
            // PNG is lossless, so the quality value 100 has no effect. A failed write deletes the
            // file, so no partial image stays behind as if it were saved.
            if (!imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw IOException("Bitmap could not be written to " + imageFile.path)
            }
        } catch (e: Exception) {
            imageFile.delete()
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
