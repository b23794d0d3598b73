/*
 * Writes the barcode bitmap as a JPEG at quality 100 into the file that FileIOSupportHolder
 * supplies for RecipeImageType.Barcode. This happens as the background work of a
 * NetworkWorkerTask. The result is the file's name, or null on any failure.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.graphics.Bitmap
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.RecipeImageType
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class BarcodeImageSaveTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter,
    private val appContext: Context,
    private val barcodeImageBitmap: Bitmap
) : NetworkWorkerTask(callbacks, progressPresenter) {
    override suspend fun backgroundWork(vararg arg: Void?): Any? {
        return saveBarcodeImage(*arg)
    }

    suspend fun saveBarcodeImage(vararg arg: Void?): String? {
        var fileName: String? = null
        var fos: OutputStream? = null
        try {
            // If no file is available, the method returns null before any stream is opened, and
            // the finally block sees a null stream.
            val imageFile: File = FileIOSupportHolder.fileIOSupport
                .getImageFile(appContext, RecipeImageType.Barcode) ?: return null
            fos = FileOutputStream(imageFile)
            // If compress reports failure, the method returns null, even though the file may
            // already have been opened for writing.
            if (!barcodeImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) return null
            fileName = imageFile.name
        } catch (ex: Exception) {
            // could not save image to file system...
            return null
        } finally {
            // The stream is closed on every path. A close failure is ignored because the data has
            // already been written.
            try {
                fos?.close()
            } catch (cex: Exception) {
                // do nothing...we believe we have our data.
            }
        }
        return fileName
    }
}
