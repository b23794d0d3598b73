/*
 * Uploads pending product images from the backup directory to a server one file at a time, and
 * drops an image after repeated failed uploads. startImageUpload renames "img" files so they carry
 * the recipe id, then starts the service. onHandleIntent reads the rid and image type from each
 * file name, sends a downscaled JPEG (or the raw file when scaling fails) with shared request
 * parameters, and deletes the image on a success reply. Failures are counted in a per-image file
 * found through getThumbnailFile, which recordFailedAttempt appends to and
 * hasReachMaximumChanceForUploading counts and deletes.
 */
package com.selrobex.android.cores.core_services_impl

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder.applicationUtils
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder.fileIOSupport
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder.generalUtils
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder.logger
import com.selrobex.android.cores.core_entity.domain.HttpPostSupport
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.FileWriter
import kotlinx.coroutines.runBlocking
import com.selrobex.android.R.string as ServiceResourceIds

/**
 * logTag is passed to IntentService as the name of the worker thread on which onHandleIntent runs.
 */
class ProductPackageImageUploadService : IntentService(logTag) {

    /**
     * Deletes the attempt-count file for an image, using the same base name as
     * recordFailedAttempt; any error is ignored.
     */
    private fun deleteImageFile(context: Context, imageFileName: String) {
        try {
            val fileNameWithoutExtension = imageFileName.replace(".JPG", "")
            val imageFile =
                fileIOSupport.getThumbnailFile(context, fileNameWithoutExtension)
            if (imageFile != null && imageFile.exists()) imageFile.delete()
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the image re-encoded as a JPEG whose width is at most maxImageDimension, or null on
     * any failure so the caller can send the original file instead.
     */
    private fun createScaledImageStream(imageFile: File): ByteArrayInputStream? {
        try {
            val bmOptions = BitmapFactory.Options()
            // Reads only the dimensions, without allocating pixels, so the sample size can be
            // chosen first.
            bmOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imageFile.absolutePath, bmOptions)
            var originalSize = bmOptions.outHeight
            if (bmOptions.outWidth > originalSize) originalSize = bmOptions.outWidth

            var scale = 1
            // Example: for a 3000x2000 image the longer side is 3000, and scale doubles through 2,
            // 4 and 8 until 3000/8 = 375 falls below 500.
            while (originalSize / scale >= maxImageDimension) {
                scale *= 2
            }

            bmOptions.inJustDecodeBounds = false
            // Halving keeps the decoded image at or above the limit: 3000x2000 with scale 8
            // decodes at inSampleSize 4 to 750x500. For small images scale/2 is 0, which
            // BitmapFactory treats as 1.
            bmOptions.inSampleSize = scale / 2

            val byteArrayOutputStream = ByteArrayOutputStream()
            val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, bmOptions)
            val scaledHeight = bitmap.height
            val scaledWidth = bitmap.width
            val scaleWidth: Int
            val scaleHeight: Int
            // Only the width is capped; the height keeps the ratio, so 750x500 becomes 500x333.
            if (scaledWidth > maxImageDimension) {
                scaleWidth = maxImageDimension
                scaleHeight = maxImageDimension * scaledHeight / scaledWidth
            } else {
                scaleWidth = scaledWidth
                scaleHeight = scaledHeight
            }
            val resized = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true)
            resized.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            return ByteArrayInputStream(byteArrayOutputStream.toByteArray())
        } catch (e: Exception) {
            return null
        }
    }

    // Each failed upload adds one line to the image's attempt file
    private fun hasReachMaximumChanceForUploading(context: Context, imageFileName: String): Boolean {
        try {
            val fileNameWithoutExtension = imageFileName.replace(".JPG", "")
            if (logger.isEnabled())
                logger.debug(logTag, "KW inside hasReachMaximumChanceForUploading: fileNameWithoutExtension: $fileNameWithoutExtension")
            val imageFile =
                fileIOSupport.getThumbnailFile(
                    context,
                    fileNameWithoutExtension
                )
            // No file means no failure has been recorded yet.
            if (imageFile == null || !imageFile.exists()) return false

            val fileReader = FileReader(imageFile)
            var numberOfLines = 0
            BufferedReader(fileReader).use { bufferedReader ->
                while (bufferedReader.readLine() != null) {
                    numberOfLines++
                }
            }
            // With maxUploadAttempts at 3, the third recorded failure makes the next pass give up
            // on the image.
            if (numberOfLines >= maxUploadAttempts) {
                imageFile.delete()
                return true
            }
        } catch (e: Exception) {
            logger.logException(logTag, e)
        }
        return false
    }

    private fun recordFailedAttempt(context: Context, imageFileName: String) {
        val fileNameWithoutExtension = imageFileName.replace(".JPG", "")
        val imageFile = fileIOSupport.getThumbnailFile(context, fileNameWithoutExtension)
        if (imageFile != null) {
            var bufferedWriter: BufferedWriter? = null
            try {
                // Opens in append mode so earlier attempt lines are kept.
                val fileWriter = FileWriter(imageFile, true)
                bufferedWriter = BufferedWriter(fileWriter)
                // A newline is written only between markers, so the line count equals the number
                // of failures: "1", then "1\n1".
                if (imageFile.length() != 0L) bufferedWriter.newLine()
                bufferedWriter.write(attemptMarker)
                bufferedWriter.flush()
            } catch (e: Exception) {
                logger.logException(logTag, e)
            } finally {
                try {
                    bufferedWriter?.close()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Processes every file in the backup directory in one pass; an exception thrown by any file is
     * logged and ends the pass.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (applicationUtils.isImageUploadEnabled()) {
            var dateInt = generalUtils.getTodayDateInt()
            // The date extra falls back to today when missing; a null intent keeps today as well.
            intent?.let { dateInt = it.getIntExtra("others_date_int", generalUtils.getTodayDateInt()) }
            val ctx = applicationContext
            val backupDirectory = fileIOSupport.getBackupDirectory(ctx) ?: return
            try {
                val files = backupDirectory.listFiles()
                // Base parameters are shared by every upload in the pass; per-file rid and
                // imagetype entries are added and removed around each request.
                val params = mutableListOf(arrayOf("action", "save"), arrayOf("taglocation", "false"))
                runBlocking {
                    // runBlocking is acceptable because this already runs on the service's worker
                    // thread.
                    params.add(arrayOf("mkt", WidgetComponentProvider().getUtilityHelper(ctx).getMarketCode(ctx)))
                }
                for (eachImageFile in files) {
                    val eachImageFileName = eachImageFile.name
                    if (eachImageFileName.endsWith(".ERR")) {
                        continue
                    } else if (eachImageFileName.endsWith(".JPG") && hasReachMaximumChanceForUploading(ctx, eachImageFileName)) {
                        eachImageFile.delete()
                        deleteImageFile(ctx, eachImageFileName)
                        continue
                    }
                    // "recipe_42_1.JPG" yields rid "42" and imagetype "1.JPG". A name with fewer
                    // than three tokens is skipped.
                    val fileNameTokens = eachImageFileName.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (fileNameTokens.size < 3) continue
                    // RId And Image Type Parameters. We are keeping this information in the file names.
                    // So that when images sent this information can be retrieved from the file name.
                    val ridParam = arrayOf("rid", fileNameTokens[1])
                    params.add(ridParam)
                    val imageTypeParam = arrayOf("imagetype", fileNameTokens[2])
                    params.add(imageTypeParam)
                    // Null here means scaling failed, and the request then streams the unscaled
                    // file.
                    val bais = createScaledImageStream(eachImageFile)
                    runBlocking {
                        val response = HttpPostSupport.post(
                            ctx,
                            ServiceResourceIds.path_image_entry_handler, params.toTypedArray(), true, dateInt,
                            bais ?: FileInputStream(eachImageFile)
                        )
                        // Only a body starting with "SUCCESS:" counts as uploaded; any other reply
                        // records one more failed attempt.
                        if (response.body.startsWith("SUCCESS:")) {
                            eachImageFile.delete()
                            deleteImageFile(ctx, eachImageFileName)
                        } else
                            recordFailedAttempt(ctx, eachImageFileName)
                    }
                    // Arrays compare by reference, so remove takes out exactly the entries added
                    // for this file and leaves the base parameters.
                    params.remove(imageTypeParam)
                    params.remove(ridParam)
                }
            } catch (e: Exception) {
                logger.logException(logTag, e)
            }
        }
    }

    companion object {
        val logTag: String = "ProductPackageImageUploadService"
        /**
         * Number of recorded failures after which an image is discarded.
         */
        private const val maxUploadAttempts = 3
        /**
         * Content of each line in the attempt file; only the line count is read back.
         */
        private const val attemptMarker = "1"
        /**
         * Pixel limit used both to choose the sample size and to cap the uploaded width.
         */
        private const val maxImageDimension = 500

        /**
         * Replaces every "img" in matching names, so "img_1.JPG" with recipe id 42 becomes
         * "recipe_42_1.JPG", the form onHandleIntent parses.
         */
        private fun renameRecipeImages(context: Context, recipeId: Long) {
            try {
                val fileDir = fileIOSupport.getBackupDirectory(context)
                if (fileDir != null) {
                    for (currentFile in fileDir.listFiles()) {
                        if (currentFile.name.startsWith("img")) {
                            val fileName =
                                currentFile.name.replace("img", "recipe_$recipeId")
                            val path = fileDir.absoluteFile.toString() + "/" + fileName
                            val renamed = File(path)
                            currentFile.renameTo(renamed)
                        }
                    }
                }
            } catch (e: Exception) {
                logger.debug(logTag, "KW is inspecting exception when renaming file: " + e.message)
            }
        }

        /**
         * Renaming runs on the caller's thread before the service starts, so the service sees
         * names that carry the recipe id.
         */
        fun startImageUpload(appContext: Context, recipeId: Long, date: Int) {
            val imageUploadIntent = Intent(appContext, ProductPackageImageUploadService::class.java)
            imageUploadIntent.putExtra("foods_recipe_id", recipeId)
            imageUploadIntent.putExtra("others_date_int", date)
            try {
                // Pending "img" files get the recipe id in their names before the upload starts.
                renameRecipeImages(appContext, recipeId)
                appContext.startService(imageUploadIntent)
            } catch (e: Exception) {
                logger.logException(logTag, e)
            }
        }
    }
}
