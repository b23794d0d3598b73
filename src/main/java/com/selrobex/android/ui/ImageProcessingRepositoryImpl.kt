/*
 * Turns an album image or raw camera bytes into a square, scaled photo file in the app's photo
 * storage, and reports the saved path. Both methods run on the IO dispatcher and catch every
 * Exception, so callers always get a Result instead of a thrown error. Success needs the saved
 * file to be non-null with a nonzero length. Otherwise the failure carries the imageSaveError
 * string.
 */
package com.selrobex.android.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder

import com.selrobex.android.R.string as Strings

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps only the Context, which every helper call below receives.
 */
class ImageProcessingRepositoryImpl(
    private val appContext: Context,
) : ImageProcessingRepository {
    override suspend fun processImageFromAlbum(
        imageSize: Int,
        imageQuality: Int,
        imageUri: Uri,
        isFromExternalPicker: Boolean
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            // An unresolved URI yields an empty path, so the copy below gets File("") rather than
            // failing at this point.
            val imageFilePath =
                GeneralUtilsHolder.generalUtils.getPath(appContext, imageUri) ?: ""

            val srcFile = File(imageFilePath)

            val photoDir = FileIOSupportHolder.fileIOSupport.getPhotoDirectory(appContext)

            // The target is the photo directory under the source's own file name. Only the second
            // element of the returned pair is read, and null there ends the call with a failure.
            val newFilePath = GeneralUtilsHolder.generalUtils.copySelectedImage(
                appContext,
                srcFile,
                imageFilePath,
                File(photoDir, srcFile.name)
            ).second

            if (newFilePath == null)
                return@withContext Result.failure(Exception("Invalid file path"))

            // The square bitmap is built from the original URI, not from the copy made above.
            val bitmap =
                GeneralUtilsHolder.generalUtils.processSquareImageBitmap(appContext, imageUri, imageSize)

            if (bitmap == null)
                return@withContext Result.failure(Exception("Invalid file path"))

            // Images from the external picker get a "picker_" prefix before the usual img_ and
            // millisecond name.
            val name = if (!isFromExternalPicker)
                generateFileName()
            else
                "${"picker_"}${generateFileName()}"

            val file =
                FileIOSupportHolder.fileIOSupport.getPhotoFile(appContext, name)

            FileIOSupportHolder.fileIOSupport.saveBitmapScaled(file, bitmap, imageSize, imageQuality)

            if (file != null && file.length() > 0L) {
                Result.success(file.path)
            } else {
                Result.failure(Exception(appContext.getString(Strings.imageSaveError)))
            }
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    override suspend fun processImageFromCamera(
        imageData: ByteArray,
        imageSize: Int,
        imageQuality: Int,
        isFromExternalPicker: Boolean
    ): Result<String> = withContext(Dispatchers.IO) {
        try {

            // The first pass with inJustDecodeBounds reads only the dimensions, so the sample size
            // can be chosen from them before the second pass decodes the pixels.
            val bitmapOptions = BitmapFactory.Options()
            bitmapOptions.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(imageData, 0, imageData.size, bitmapOptions)
            bitmapOptions.inSampleSize = GeneralUtilsHolder.generalUtils.calculateInSampleSize(bitmapOptions, imageSize)
            bitmapOptions.inJustDecodeBounds = false
            // If decoding returns null, !! throws and the catch below turns it into a failed
            // Result.
            val decodedBitmap =
                BitmapFactory.decodeByteArray(imageData, 0, imageData.size, bitmapOptions)!!

            var cameraShot = GeneralUtilsHolder.generalUtils.rotateBitmap(appContext, decodedBitmap, null)

            // Crop the centre square of the shot
            val width: Int = cameraShot.width
            val height: Int = cameraShot.height
            // Example: a 3000×4000 portrait gives a 3000×3000 square starting at y = (4000−3000)/2
            // = 500. A landscape is cut on x the same way, and a square shot keeps offset 0.
            cameraShot = if (height > width) {
                Bitmap.createBitmap(cameraShot, 0, (height - width) / 2, width, width)
            } else {
                Bitmap.createBitmap(cameraShot, (width - height) / 2, 0, height, height)
            }

            // Camera shots always get the plain name, whatever isFromExternalPicker is.
            val file =
                FileIOSupportHolder.fileIOSupport.getPhotoFile(appContext, generateFileName())

            FileIOSupportHolder.fileIOSupport.saveBitmapScaled(file, cameraShot, imageSize, imageQuality)

            if (file != null && file.length() > 0L) {
                Result.success(file.path)
            } else {
                Result.failure(Exception(appContext.getString(Strings.imageSaveError)))
            }
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    // A new name for each saved image: the time of the save, unique per millisecond.
    private fun generateFileName(): String = "img_${System.currentTimeMillis()}"
}
