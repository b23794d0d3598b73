/*
 * Rebuilds the meal plan library from locally stored JSON and prepares its images for offline
 * viewing. The text from fileIOSupport is parsed with the library deserializer, converted by
 * CatalogueIdentity into a MealPlanCatalogueGroup and sorted by catalogue name. The group then
 * goes to LoadAndPrepareMealPlanImageTask, and a null DTO gives a null result.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.mapping.CatalogueIdentity
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.cores.core_network.dto.DTOMealPlanLibrary
import com.selrobex.android.cores.core_network.task.WorkerTask.ProgressPresenter
import com.selrobex.android.cores.core_network.task.WorkerTask.TaskCallbacks
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class MealPlanLibraryLoadLocalTask(
    callback: TaskCallbacks?,
    progressPresenter: ProgressPresenter?,
    private val appContext: Context
) : BaseWorkerTask(callback, progressPresenter) {
    override suspend fun backgroundWork(vararg params: Void?): MealPlanCatalogueGroup? {
        return loadMealPlanLibrary()
    }

    suspend fun loadMealPlanLibrary(): MealPlanCatalogueGroup? {
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(
                DTOMealPlanLibrary::class.java,
                DTOMealPlanLibrary.DTOMealPlanLibraryDeserializer()
            ).create()

        val inJson = FileIOSupportHolder.fileIOSupport.getStoragePath(appContext)
        // Any exception from parsing is swallowed, and the result is treated the same as a missing
        // library.
        var dto = try {
            gson.fromJson(
                inJson,
                DTOMealPlanLibrary::class.java
            )
        } catch (e: Exception) {
            null
        }

        if (dto == null) {
            return null
        }

        val bModel = CatalogueIdentity()
        val catalogueGroup = bModel.dtoToModel(dto)
        catalogueGroup.sortCataloguesByName()

        // now prepare the images for offline viewing
        val bmpLoad = LoadAndPrepareMealPlanImageTask(
            null,
            null, appContext, catalogueGroup
        )
        bmpLoad.loadAndPrepareImages()
        return catalogueGroup
    }
}
