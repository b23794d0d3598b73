/*
 * Deletes the stored image for imageType, then writes 0 under that type's key in each of the two
 * optional Bundles. If the delete throws, the keys are not reset, and the error is dropped. The
 * result is always null.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.RecipeImageType

class ResetImageTypeTask(
    mainListener: WorkerTask.TaskCallbacks?,
    postExecuteListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val imageType: RecipeImageType,
    private val primaryBundle: Bundle?,
    private val secondaryBundle: Bundle?
) : ContextTask(mainListener, postExecuteListener) {

    suspend fun resetRecipeImage(vararg params: Void?): Unit? {
        try {
            FileIOSupportHolder.fileIOSupport.deleteImageEntity(appContext, imageType)

            // The keys are reset only after the delete returns normally, so the bundles do not
            // show a reset while the image still exists.
            resetImageKeys(imageType)
        } catch (ex: Exception) {
        }
        return null
    }

    override suspend fun backgroundWork(vararg params: Void?): Unit? = resetRecipeImage(*params)

    private fun resetImageKeys(imageType: RecipeImageType) {
        // A null bundle is skipped. The bundles are changed in place, so whoever holds them sees
        // the zeroed key.
        primaryBundle?.putInt(imageType.toKeyString(), 0)
        secondaryBundle?.putInt(imageType.toKeyString(), 0)
    }
}
