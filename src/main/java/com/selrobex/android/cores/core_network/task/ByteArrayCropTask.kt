package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder

/**
 * Background task that decodes [data], crops it to a square from the top-left
 * corner, saves it and returns the path of the saved file, or null on failure.
 */
class ByteArrayCropTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val data: ByteArray,
    private val targetSize: Int,
    private val quality: Int
) : BaseWorkerTask(callbacks, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, options)
            options.inSampleSize = GeneralUtilsHolder.generalUtils.calculateInSampleSize(options, targetSize)
            options.inJustDecodeBounds = false
            // inSampleSize is already set on options. A null decode makes the !! below throw, and
            // the task returns null.
            val bitmapData = BitmapFactory.decodeByteArray(data, 0, data.size, options)
            val rotatedData = GeneralUtilsHolder.generalUtils.rotateBitmap(appContext, bitmapData!!, null)
            // The crop starts at (0, 0) with side equal to the smaller dimension, so a portrait image keeps its
            // top square and a landscape image keeps its left square.
            val side = minOf(rotatedData.width, rotatedData.height)
            val croppedData = Bitmap.createBitmap(rotatedData, 0, 0, side, side)
            val savedFile = FileIOSupportHolder.fileIOSupport.getPhotoFile(
                appContext, FileIOSupportHolder.fileIOSupport.getStorageRootPath()
            )
            FileIOSupportHolder.fileIOSupport.saveBitmapScaled(savedFile, croppedData, targetSize, quality)
            return savedFile?.path
        } catch (_: Exception) {
        }
        return null
    }
}
