/*
 * Finds the stored file for imagePath and copies it into the cache. It returns a RecipeImageData
 * that holds the copy's file URI twice and 0 as its third value. If there is no file or no copy,
 * both strings are empty.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.net.Uri
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.FileStorageManager
import com.selrobex.android.cores.core_entity.domain.RecipeImageData
import java.io.File

class RecipeImageLoadTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val imagePath: String?
) : WorkerTask(callbacks, progressPresenter) {

    override suspend fun backgroundWork(vararg arg: Void?): Any? {
        return loadRecipeImage(*arg)
    }

    suspend fun loadRecipeImage(vararg arg: Void?): RecipeImageData {
        val fileStorage: FileStorageManager = FileIOSupportHolder.fileIOSupport
        // A null imagePath is looked up as an empty name.
        var file = fileStorage.getFileForName(imagePath ?: "")
        // A missing or nonexistent file skips the copy. A null result from copyToCache also ends
        // with empty strings.
        val sharedFile: File? =
            if (file == null || file.exists() == false) null else FileIOSupportHolder.fileIOSupport
                .copyToCache(appContext, file)
        // The same file URI string fills both of the first two fields.
        return RecipeImageData(
            sharedFile?.let { Uri.fromFile(it).toString() } ?: "",
            sharedFile?.let { Uri.fromFile(it).toString() } ?: "",
            0
        )
    }
}
