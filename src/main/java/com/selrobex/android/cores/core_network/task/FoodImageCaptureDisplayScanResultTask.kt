/*
 * Turns a captured temporary image into recognition scan results for a meal. backgroundWork reads
 * the target pixel width and JPEG quality from PushSettings, decodes the file, then scales and
 * compresses it in compressBitmap. It then appends the day's meal entries to mealCheckedStates and
 * passes the JPEG bytes as a stream to FoodImageRecognitionScanResults.scanResults, whose result
 * it returns. Any exception, including a file that cannot be decoded, makes the task return null.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionScanResults
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.enums.CheckedItemType
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class FoodImageCaptureDisplayScanResultTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val tempImageFilePath: String,
    private val mealType: MealType,
    private val dayIndex: Int,
    private val mealCheckedStates: MutableList<CheckedItem>
) : BaseWorkerTask(
    callback,
    progressPresenter
) {
    /**
     * Copies the bitmap, scales the copy to a size-by-size square and JPEG-encodes it at
     * compressPercent; for example, size 512 and percent 80 give a 512x512 image at quality 80. If
     * the bitmap has no config, no copy is made and an empty array is returned.
     */
    private fun compressBitmap(bitmap: Bitmap, size: Int, compressPercent: Int): ByteArray {
        val copyConf = bitmap.config
        var bitmapWijo: Bitmap? = null
        copyConf?.let {
            bitmapWijo = bitmap.copy(it, true) // mutable copy
        }
        val byteArrayOutputStream = ByteArrayOutputStream()
        val wijoResize: Bitmap? = bitmapWijo?.let {
            Bitmap.createScaledBitmap(
                it,
                size,
                size,
                true
            )
        }
        // A failed or wrongly sized resize is only logged, not thrown, and the method still
        // returns whatever bytes were written.
        if (size != Integer.MIN_VALUE) {
            if (wijoResize == null || size != wijoResize.width) {
                LoggerHolder.logger.logException(
                    TAG,
                    Exception(
                        "Bitmap resize is not successful, correct image size: " + size
                                + ", current size: " + wijoResize?.width
                    )
                )
            }
        }
        wijoResize?.let {
            it.compress(
                Bitmap.CompressFormat.JPEG,
                compressPercent,
                byteArrayOutputStream
            )
        }
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Appends one item per journal entry of the meal on that day, without clearing the list first,
     * and keeps each entry as its item's identity.
     */
    private fun addDayEntries(
        context: Context,
        mealType: MealType,
        dayIndex: Int
    ) {
        val day = RecipeJournalDay.getDay(context, dayIndex)
        val recipeEntries = day?.getEntriesForMeal(mealType) ?: kotlin.arrayOf()

        recipeEntries.forEach {
            val c = CheckedItem(
                CheckedItemType.SearchResult,
                "",
                Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                it.recipeID,
                it.recipePortionID,
                it.portionAmount,
                it.servingDescription ?: ""
            )
            c.setIdentity(it)
            mealCheckedStates.add(
                c
            )
        }
    }

    override suspend fun backgroundWork(vararg args: Void?) : Any? {
        return try {
            val push = PushSettings.getPushSettings(appContext)
            val size = push.getImageScanPixelWidth()
            val compressPercent = push.getImageScanJpgQualityPercentage()
            // The non-null assertion turns an undecodable file into an exception, which the catch
            // below maps to null.
            val bitmap = BitmapFactory.decodeFile(tempImageFilePath)!!
            val byteArray = compressBitmap(
                bitmap,
                size,
                compressPercent
            )
            val byteStream = ByteArrayInputStream(byteArray)
            // Entries are added only after decoding and compression, so a failed decode leaves the
            // list untouched.
            addDayEntries(appContext, mealType, dayIndex)
            FoodImageRecognitionScanResults.scanResults(appContext, mealType, byteStream)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /**
         * Log tag used when reporting a failed resize.
         */
        private val TAG: String =
            FoodImageCaptureDisplayScanResultTask::class.java.simpleName
    }
}
