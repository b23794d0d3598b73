package com.selrobex.android.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.selrobex.android.CounterApplication
import com.selrobex.android.FileStore
import com.selrobex.android.R
import com.selrobex.android.SettingsManager
import com.selrobex.android.data.ImageEntryClient
import com.selrobex.android.utils.AppSettings
import com.selrobex.android.utils.DebugLog

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.InputStream

class ProductPackageImageUploadService : IntentService(tag) {

    override fun onHandleIntent(intent: Intent?) {
        if (!CounterApplication.isUploadEnabled()) return
        var ix = AppSettings.currentDateInt()
        // Uploads are tagged with the date from the intent, or today when it carries none.
        if (intent != null) ix = intent.getIntExtra("others_date_int", AppSettings.currentDateInt())
        val ctx = applicationContext
        // get uploadable images
        val uploadDir = FileStore.getUploadDir(ctx) ?: return

        try {
            val fileList = uploadDir.listFiles()

            // compile header
            val headers = ArrayList<Array<String>>()
            // These three headers are shared by every file; rid and imagetype are appended per
            // file and removed after its upload.
            headers.add(arrayOf("action", "save"))
            headers.add(arrayOf("taglocation", false.toString()))
            headers.add(arrayOf("mkt", SettingsManager.getMarket(ctx)))

            for (file in fileList) {
                val name = file.name

                if (name.endsWith(FileStore.getSkipSuffix())) continue

                // ignore any image that reached max count
                if (name.endsWith(FileStore.getImageExtension()) && hasReachedMaxAttempts(ctx, name)) {
                    // Removes both the image and its attempt record, so it is never tried again.
                    file.delete()
                    deleteImageFile(ctx, name)
                    continue
                }

                // extract recipe id and image type from the file name
                val s = name.split("_".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (s.size < 3) continue

                // add recipe id and image type to header
                headers.add(arrayOf("rid", s[1]))
                headers.add(arrayOf("imagetype", s[2]))

                // Falls back to the unscaled file when scaling fails.
                var fis: InputStream? = scaleImageToStream(file)
                // upload
                val entity = ImageEntryClient.upload(ctx, R.string.path_image_entry_handler, headers.toTypedArray(), true, ix, fis ?: FileInputStream(file))
                val res = entity.body

                // check response
                // - success: delete image file and its upload record
                // - failure: record the upload attempt
                if (res.startsWith("SUCCESS:")) {
                    file.delete()
                    deleteImageFile(ctx, name)
                } else {
                    // record upload attempting
                    recordUploadAttempt(ctx, name)
                }
                // remove(element) finds these arrays by identity, so this pops exactly the two
                // per-file entries.
                headers.remove(headers[headers.size - 1])    // remove imagetype
                headers.remove(headers[headers.size - 1])    // remove rid
            }

        } catch (e: Exception) {
            // Any failure stops the remaining files; they stay on disk for a later run.
            DebugLog.error(tag, e)
        }

    }

    /**
     * Delete the upload record kept for an image file.
     * It won't throw exception even when deleting failed.
     *
     * @param filename The image file name
     */
    private fun deleteImageFile(context: Context, filename: String) {
        try {
            // replace() drops every occurrence of the extension, not only the trailing one.
            val file = FileStore.getImageFile(context, filename.replace(FileStore.getImageExtension(), ""))
            if (file != null && file.exists()) {
                file.delete()
            }
        } catch (ignore: Exception) {

        }

    }

    /**
     * Scale image down to a reasonable size.
     *
     * @param file      The image file
     *
     * @return inputstream of image if succeeds, null otherwise
     */
    private fun scaleImageToStream(file: File): ByteArrayInputStream? {
        try {
            //Decode image size
            val options = BitmapFactory.Options()
            // Reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)

            var w = options.outHeight
            if (options.outWidth > w) w = options.outWidth

            var s = 1
            // For a longer side of 3000, s goes 1, 2, 4, 8 (3000/8 = 375 < 500), so the sample
            // size is 4 and the decoded side is 750, still at least MAX_IMAGE_DIMENSION. Below
            // 500, s stays 1 and s/2 is 0, which BitmapFactory treats as 1.
            while (w / s >= MAX_IMAGE_DIMENSION) s *= 2

            options.inJustDecodeBounds = false
            options.inSampleSize = s / 2
            val baos = ByteArrayOutputStream()
            // An undecodable file yields null here; the next line then throws and the method
            // returns null.
            var big = BitmapFactory.decodeFile(file.absolutePath, options)
            val height = big.height
            val width = big.width
            // Only the width is capped; e.g. 750x1000 becomes 500x666 (integer division), while a
            // 375x750 image keeps its height.
            if (width > MAX_IMAGE_DIMENSION) {
                val cal_height = MAX_IMAGE_DIMENSION * height / width
                big = Bitmap.createScaledBitmap(big, MAX_IMAGE_DIMENSION, cal_height, true)
            }

            // Output is always JPEG, whatever the source format.
            big.compress(Bitmap.CompressFormat.JPEG, 100, baos)

            val bais = ByteArrayInputStream(baos.toByteArray())
            return bais
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * To check if a specific image file has already reached the maximum chance of uploading.
     *
     * @param context      The application context
     * @param recordedFile The image file name
     * @return true if it has or false otherwise
     */
    private fun hasReachedMaxAttempts(context: Context, recordedFile: String): Boolean {
        try {
            val fileNameWithoutExtension = recordedFile.replace(FileStore.getImageExtension(), "")
            if (CounterApplication.isInspecting()) DebugLog.info(tag, "DA inside hasReachMaximumChanceForUploading: fileNameWithoutExtension: $fileNameWithoutExtension")
            val fileRecorder = FileStore.getImageFile(context, fileNameWithoutExtension)
            if (fileRecorder != null && fileRecorder.exists()) {
                var line: String? = null
                var numberOfLines = 0
                BufferedReader(FileReader(fileRecorder)).use { br ->
                    while (true) {
                        line = br.readLine()
                        if (null == line) break
                        numberOfLines++
                    }
                }
                // Each failed upload adds one line, so three failures reach the limit and the
                // image is removed at the start of the following run.
                if (numberOfLines >= MAX_UPLOAD_ATTEMPTS) {
                    // Remove the record file
                    fileRecorder.delete()
                    return true
                }
            }
        } catch (e: Exception) {
            DebugLog.error(tag, e)
        }

        return false
    }

    /**
     * Used to record file upload attempt so we know if the maximum upload
     * attempt has reached and delete the file.
     *
     * @param recordedFile The image file name
     */
    private fun recordUploadAttempt(context: Context, recordedFile: String) {
        val fileNameWithoutExtension = recordedFile.replace(FileStore.getImageExtension(), "")
        val fileRecorder = FileStore.getImageFile(context, fileNameWithoutExtension)
        if (fileRecorder != null) {
            var br: BufferedWriter? = null
            try {
                br = BufferedWriter(FileWriter(fileRecorder, true))
                // The separator goes only before later entries, so the line count equals the
                // number of attempts with no empty first line.
                if (fileRecorder.length() != 0L) br.newLine()
                // Only the number of lines is read back, not their content.
                br.write(SUCCESS_MARKER)
                br.flush()
            } catch (e: Exception) {
                DebugLog.error(tag, e)
            } finally {
                try {
                    br?.close()
                } catch (ignore: Exception) {

                }

            }
        }
    }

    companion object {

        private val MAX_UPLOAD_ATTEMPTS = 3
        private val SUCCESS_MARKER = "1"
        private val MAX_IMAGE_DIMENSION = 500

        val tag = "ProductPackageImageUploadService"

        /**
         * Enqueue an upload request.
         *
         *
         * Creates an intent with the recipe id and date-int, renames the
         * pending images with the recipe id, then starts the service with
         * the intent, which uploads the pending images.
         *
         * @param appContext application context
         * @param recipeId   recipe id
         * @param dateInt    current date int
         */
        fun enqueueUpload(appContext: Context, recipeId: Long, dateInt: Int) {
            val service = Intent(appContext, ProductPackageImageUploadService::class.java)
            service.putExtra("foods_recipe_id", recipeId)
            service.putExtra("others_date_int", dateInt)
            try {
                // Renaming happens before the service starts so it sees the tagged names; renaming
                // catches its own errors, so the service still starts if it fails.
                renameImagesForDate(appContext, recipeId)
                appContext.startService(service)
            } catch (ex: Exception) {
                DebugLog.error(tag, ex)
            }

        }

        /**
         * Rename pending images, tagging them with the date tag and recipe id.
         *
         *
         * @param context application context
         * @param recipeId recipe id
         */
        private fun renameImagesForDate(context: Context, recipeId: Long) {
            try {
                val filesDir = FileStore.getUploadDir(context) ?: return
                for (imageFile in filesDir.listFiles()) {
                    val fileName = imageFile.name
                    if (fileName.startsWith(FileStore.getImagePrefix())) {
                        // replace the prefix with the date tag
                        // and recipe id
                        val newFileName = fileName.replace(FileStore.getImagePrefix(), FileStore.getDateTag() + "_" + recipeId)
                        imageFile.renameTo(File(filesDir.absoluteFile.toString() + "/" + newFileName))
                    }
                }
            } catch (e: Exception) {
                DebugLog.info(tag, "DA is inspecting exception when renaming file: " + e.message)
            }

        }
    }
}
