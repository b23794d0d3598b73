/*
 * Downloads and pre-warms the carousel, hero and icon images of each catalogue in a meal plan
 * catalogue group. backgroundWork hands off to loadAndPrepareImages, which walks the catalogues
 * and passes each URL, with the photo directory, to loadAndWarmUpPicasso. That helper builds a
 * file name, asks writeFileContent for a path in the directory, then calls serverLoadImage and
 * warmUpPicasso in that order. Unlike the food image task, it trims no cache first.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogue
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks
import java.io.File

class LoadAndPrepareMealPlanImageTask(
    callbacks: TaskCallbacks?,
    progressPresenter: ProgressPresenter?,
    appContext: Context,
    mealPlan: MealPlanCatalogueGroup?
) : BaseLoadAndPrepareImageTask(callbacks, progressPresenter) {
    private val context: Context
    private val mealPlan: MealPlanCatalogueGroup?

    private suspend fun loadAndWarmUpPicasso(urlString: String, assignedImageDirectory: File?) {
        // A failure for one URL ends work on that URL only; the catalogue loop goes on with the
        // next image.
        try {
            val fileName = FileIOSupportHolder.fileIOSupport.buildPhotoPath(urlString)
            // A null path from writeFileContent ends this URL before any download starts.
            val file: String = FileIOSupportHolder.fileIOSupport.writeFileContent(assignedImageDirectory, fileName)
                ?: return
            if (fileName != null) {
                serverLoadImage(urlString, file)
                warmUpPicasso(context, fileName, file)
            }
        } catch (e: java.lang.Exception) {
            //do nothing
        }
    }

    /**
     * The task always returns null; its only effects are the files and the warm-up calls made in
     * loadAndPrepareImages.
     */
    public override suspend fun backgroundWork(vararg p0: Void?): Any? {
        loadAndPrepareImages()
        return null
    }

    /*
        Loads and caches three images for each meal plan of the catalogue group
     */
    suspend fun loadAndPrepareImages() {
        // A null group returns at once, and an empty catalogue list loads nothing.
        val catalogues: List<MealPlanCatalogue> = mealPlan?.catalogues ?: return
        for (catalogue in catalogues) {
            val entity = catalogue.displayProperties
            // Each catalogue contributes three strings, carousel, hero and icon image URLs,
            // each used as an image URL. All of them go into the meal plan image directory.
            val secondaryImage = entity.carouselImageUrl
            // The photo directory is looked up again for each of the three calls.
            loadAndWarmUpPicasso(secondaryImage, FileIOSupportHolder.fileIOSupport.getPhotoDirectory(context))
            val subTitle = entity.heroImageUrl
            loadAndWarmUpPicasso(subTitle, FileIOSupportHolder.fileIOSupport.getPhotoDirectory(context))
            val displayTitle = entity.iconImageUrl
            loadAndWarmUpPicasso(displayTitle, FileIOSupportHolder.fileIOSupport.getPhotoDirectory(context))
        }
    }

    init {
        this.context = appContext
        this.mealPlan = mealPlan
    }
}
