/*
 * Gathers meal photo files for the date the app has selected, recording a file count for each meal
 * type with images plus the raw file list kept under MealType.All, and hands both back as one
 * MealTypeImages result.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.MealTypeImages

class MealFilesTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context
) :
    ContextTask(taskCallback, postExecuteCallback) {

    // Counts the stored meal files per meal type and collects the files stored under MealType.All
    override suspend fun backgroundWork(vararg params: Void?): Any? {
        try {
            // The date is read once so every lookup below targets the same day.
            val cal = GeneralUtilsHolder.generalUtils.getSelectedDate()

            val mealTypesWithImages = MealType.mealTypeWithImagesValues()

            val map = hashMapOf<Int, Int>()
            for (mealType in mealTypesWithImages) {
                val mealArr = FileIOSupportHolder.fileIOSupport.getMealPhotoFiles(appContext, cal, mealType)
                // Keys are enum ordinals; a null file list is stored as zero.
                map[mealType.ordinal] = mealArr?.size ?: 0
            }

            // This list goes into the result as returned, with no null fallback.
            val uncategorized = FileIOSupportHolder.fileIOSupport.getMealPhotoFiles(appContext, cal, MealType.All)
            return MealTypeImages(map, uncategorized)
        } catch (ex: Exception) {
        }
        // Reached only after an exception, so callers get null instead of partial counts.
        return null
    }

}
