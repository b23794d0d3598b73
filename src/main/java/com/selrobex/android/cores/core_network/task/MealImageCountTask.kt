/*
 * Counts today's meal photos for each meal type returned by mealTypeWithImagesValues, keyed by the
 * type's ordinal, then fetches today's files for MealType.All and returns both in a
 * MealTypeImages. Any exception discards the partial work and returns null.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.MealTypeImages

/**
 * Background task that counts the meal images per meal type and collects
 * the image files of [MealType.All].
 */
class MealImageCountTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context
) : BaseWorkerTask(callbacks, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        try {
            val todayCal = GeneralUtilsHolder.generalUtils.getTodayCalendar()
            val imageCounts = HashMap<Int, Int>()
            for (mealType in MealType.mealTypeWithImagesValues()) {
                val files = FileIOSupportHolder.fileIOSupport.getMealPhotoFiles(appContext, todayCal, mealType)
                // A null file list counts as 0, so every listed type gets an entry.
                imageCounts[mealType.ordinal] = files?.size ?: 0
            }
            val allFiles = FileIOSupportHolder.fileIOSupport.getMealPhotoFiles(appContext, todayCal, MealType.All)
            return MealTypeImages(imageCounts, allFiles)
        } catch (_: Exception) {
        }
        // Reached only when something above threw.
        return null
    }
}
