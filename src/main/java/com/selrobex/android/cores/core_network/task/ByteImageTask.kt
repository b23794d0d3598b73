/*
 * Decodes an in-memory image, downsampled by a factor computed from maxWidth, and rotates it. It
 * then cuts a square from the top-left corner and saves that square, scaled to maxWidth and
 * maxHeight, to a new photo file under the storage root. The file's path is returned. Any failure
 * along the way, including bytes that do not decode, gives null.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder

class ByteImageTask(
    mainListener: WorkerTask.TaskCallbacks?,
    postExecuteListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val data: ByteArray,
    private val maxWidth: Int,
    private val maxHeight: Int
) : ContextTask(mainListener, postExecuteListener) {

    suspend fun saveImageBytes(vararg params: Void?): String? {
        return try {
            val options = BitmapFactory.Options().apply {
                // While inJustDecodeBounds is true, the decode only fills in the image size. This
                // lets the sample size be computed before memory for the full bitmap is allocated.
                inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(data, 0, data.size, this)
                inSampleSize = GeneralUtilsHolder.generalUtils.calculateInSampleSize(this, maxWidth)
                inJustDecodeBounds = false
            }
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)
            // If the second decode fails, the bitmap is null and the !! throws. The catch below
            // then turns that into a null result.
            val rotatedBitmap = GeneralUtilsHolder.generalUtils.rotateBitmap(appContext, bitmap!!, null)
            val x = 0
            val y = 0
            // The side is the shorter edge, so a 300x400 bitmap keeps its top 300x300 and a
            // 400x300 bitmap keeps its left 300x300.
            val sideForT = minOf(rotatedBitmap.width, rotatedBitmap.height)
            val croppedBitmap = Bitmap.createBitmap(rotatedBitmap, x, y, sideForT, sideForT)
            val imageFile = FileIOSupportHolder.fileIOSupport.getPhotoFile(appContext, FileIOSupportHolder.fileIOSupport.getStorageRootPath())
            FileIOSupportHolder.fileIOSupport.saveBitmapScaled(imageFile, croppedBitmap, maxWidth, maxHeight)
            // A null file from getPhotoFile also gives a null path.
            imageFile?.path
        } catch (e: Exception) {
            // ignore
            null
        }
    }

    override suspend fun backgroundWork(vararg params: Void?): String? = saveImageBytes(*params)
}
