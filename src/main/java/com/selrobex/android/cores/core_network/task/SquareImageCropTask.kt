/*
 * Resolves the URI to a path and copies the selected image into a new photo file, then decodes the
 * URI downsampled, rotates it, crops a centred square and saves it scaled into a second photo
 * file, returning that file's path. decodeSampledBitmap reads the image bounds first and decodes
 * pixels second. Any exception on the way yields null.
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

/**
 * Background task that crops the image at [imageUri] to a centred square,
 * saves it and returns the path of the saved file, or null on failure.
 */
class SquareImageCropTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val targetSize: Int,
    private val quality: Int,
    private val imageUri: Uri,
    private val fromPicker: Boolean = false
) : BaseWorkerTask(callbacks, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        try {
            // A null path becomes an empty string so a File can still be built; the outcome then
            // rests on copySelectedImage.
            val fileName = GeneralUtilsHolder.generalUtils.getPath(appContext, imageUri) ?: ""
            val sourceFile = File(fileName)
            val targetDir = FileIOSupportHolder.fileIOSupport.getPhotoFile(appContext, FileIOSupportHolder.fileIOSupport.getStorageRootPath())
            val copyResult = GeneralUtilsHolder.generalUtils.copySelectedImage(
                appContext, sourceFile, fileName, targetDir
            )
            // A null second value from the copy stops the task with null before any decoding.
            copyResult.second ?: run {
                return null
            }
            val originalBitmap = decodeSampledBitmap(appContext, imageUri)
            // If decoding gave null, the cast to Bitmap throws, the catch takes it, and the task
            // returns null.
            val rotatedBitmap = originalBitmap?.let {
                GeneralUtilsHolder.generalUtils.rotateBitmap(appContext, it, imageUri)
            } as Bitmap
            val squareSize = minOf(rotatedBitmap.width, rotatedBitmap.height)
            // The offset centres the square on the longer side: 4000x3000 gives side 3000 and x
            // offset 500; 3000x4000 gives y offset 500; an odd difference rounds down, so
            // 1001x1000 gives offset 0.
            val croppedBitmap = Bitmap.createBitmap(
                rotatedBitmap,
                if (rotatedBitmap.width > rotatedBitmap.height) (rotatedBitmap.width - rotatedBitmap.height) / 2 else 0,
                if (rotatedBitmap.height > rotatedBitmap.width) (rotatedBitmap.height - rotatedBitmap.width) / 2 else 0,
                squareSize,
                squareSize
            )
            // The prefix passed to getPhotoFile is prepended with "picker_" only when fromPicker
            // is true.
            val prefix = if (fromPicker) {
                "picker_" + FileIOSupportHolder.fileIOSupport.getStorageRootPath()
            } else {
                FileIOSupportHolder.fileIOSupport.getStorageRootPath()
            }
            val saved = FileIOSupportHolder.fileIOSupport.getPhotoFile(appContext, prefix)
            FileIOSupportHolder.fileIOSupport.saveBitmapScaled(saved, croppedBitmap, targetSize, quality)
            // If getPhotoFile returned null, the task returns null.
            val savedPath = saved?.path
            saved?.absoluteFile
            return savedPath
        } catch (_: Exception) {
        }
        return null
    }

    /**
     * Decode a bitmap from a content URI, downsampled for [targetSize].
     */
    private fun decodeSampledBitmap(context: Context, uri: Uri): Bitmap? {
        var inputStream: InputStream? = null
        try {
            // The first pass only fills the bounds in options and consumes the stream, so the
            // stream is closed and reopened for the real decode.
            inputStream = context.contentResolver.openInputStream(uri)
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream?.close()
            // The sample size comes from the bounds just read and targetSize.
            options.inSampleSize = GeneralUtilsHolder.generalUtils.calculateInSampleSize(options, targetSize)
            // Second pass: re-open with the sample size set.
            inputStream = context.contentResolver.openInputStream(uri)
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeStream(inputStream, null, options)
        } catch (_: Exception) {
            return null
        } finally {
            // Only the second stream is still referenced here; the first was closed after the
            // bounds pass.
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (_: Exception) {
                    // ignore close failure
                }
            }
        }
    }
}
