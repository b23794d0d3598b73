/*
 * Turns an image Uri into a square photo file. First it copies the selected image into a new photo
 * file. Only when that copy's pair has a second value does it go on: it decodes the Uri
 * downsampled from maxWidth, rotates it, and crops the center square. That square is saved, scaled
 * to maxWidth and maxHeight, into another photo file, and that file's path is returned. Any
 * failure gives null. decodeScaledBitmap reads the Uri twice: once for the size only, then again
 * for the pixels. fromPicker puts "picker_" in front of the storage root passed to getPhotoFile.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import java.io.File
import java.io.InputStream

class ScaledImageTask(
    mainListener: WorkerTask.TaskCallbacks?,
    postExecuteListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val maxWidth: Int,
    private val maxHeight: Int,
    private val imageUri: Uri,
    private val fromPicker: Boolean = false
) : ContextTask(mainListener, postExecuteListener) {

    private fun decodeScaledBitmap(context: Context, uri: Uri): Bitmap? {
        var stream: InputStream? = null
        var scaledBitmap: Bitmap? = null
        try {
            stream = context.contentResolver.openInputStream(uri)
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeStream(stream, null, options)

            // The sample size comes from the size read by the bounds-only pass, so it is set
            // before inJustDecodeBounds is turned off.
            options.inSampleSize = GeneralUtilsHolder.generalUtils.calculateInSampleSize(options, maxWidth)

            // The first stream has already been consumed by the bounds pass. It is closed and the
            // Uri is opened again for the real decode.
            stream?.close()
            stream = context.contentResolver.openInputStream(uri)
            options.inJustDecodeBounds = false

            scaledBitmap = BitmapFactory.decodeStream(stream, null, options)
        } catch (e: Exception) {
            // ignore
        } finally {
            try {
                stream?.close()
            } catch (e: Exception) {
                // ignore
            }
        }
        return scaledBitmap
    }

    suspend fun cropAndSaveImage(vararg params: Void?): String? {
        var outputFileName: String? = null
        try {
            var imagePath = GeneralUtilsHolder.generalUtils.getPath(appContext, imageUri) ?: ""
            val filePair = GeneralUtilsHolder.generalUtils.copySelectedImage(
                appContext,
                File(imagePath),
                imagePath,
                FileIOSupportHolder.fileIOSupport.getPhotoFile(appContext, FileIOSupportHolder.fileIOSupport.getStorageRootPath())
            )
            // With no second value in the pair, nothing is decoded or saved, and the result stays
            // null.
            filePair.second?.let {
                val originalBitmap = decodeScaledBitmap(appContext, imageUri)
                val bitmap = originalBitmap?.let { source ->
                    GeneralUtilsHolder.generalUtils.rotateBitmap(appContext, source, imageUri)
                } as Bitmap
                val width = bitmap.width
                val height = bitmap.height
                // The side is the shorter edge, and the offsets center the square. For example, a
                // 400x300 bitmap gives side 300, x = 50 and y = 0; a 300x400 bitmap gives x = 0
                // and y = 50; a square bitmap gives offsets of 0.
                val sideForT = if (width > height) height else width
                val x = if (width > height) (width - sideForT) / 2 else 0
                val y = if (height > width) (height - sideForT) / 2 else 0
                val croppedBitmap = Bitmap.createBitmap(bitmap, x, y, sideForT, sideForT)
                val imageFile = FileIOSupportHolder.fileIOSupport.getPhotoFile(
                    appContext,
                    if (!fromPicker) FileIOSupportHolder.fileIOSupport.getStorageRootPath()
                    else "picker_" + FileIOSupportHolder.fileIOSupport.getStorageRootPath()
                )
                FileIOSupportHolder.fileIOSupport.saveBitmapScaled(imageFile, croppedBitmap, maxWidth, maxHeight)
                outputFileName = imageFile?.path
                imageFile?.absoluteFile
            }
        } catch (e: Exception) {
            // ignore
        }
        // outputFileName is set only after saveBitmapScaled returns, so any earlier exception
        // leaves it null.
        return outputFileName
    }

    override suspend fun backgroundWork(vararg params: Void?): String? = cropAndSaveImage(*params)
}
