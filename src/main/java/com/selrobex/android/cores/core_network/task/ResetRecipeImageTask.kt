package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.RecipeImageType

/**
 * Background task that resets the recipe image of [imageType] and sets its
 * key to 0 in both the primary and the secondary bundle, where present.
 */
class ResetRecipeImageTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val imageType: RecipeImageType,
    private val primaryBundle: Bundle?,
    private val secondaryBundle: Bundle?
) : BaseWorkerTask(callbacks, progressPresenter) {

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        try {
            FileIOSupportHolder.fileIOSupport.deleteImageEntity(appContext, imageType)
            // Keys are cleared only after resetRecipeImage returns; if it throws, both bundles
            // keep their old values.
            clearImageKeys(imageType)
        } catch (_: Exception) {
            // Failures are ignored
        }
        return null
    }

    /**
     * A null bundle is skipped; both bundles get the same key from toKeyString.
     */
    private fun clearImageKeys(type: RecipeImageType) {
        primaryBundle?.putInt(type.toKeyString(), 0)
        secondaryBundle?.putInt(type.toKeyString(), 0)
    }
}
