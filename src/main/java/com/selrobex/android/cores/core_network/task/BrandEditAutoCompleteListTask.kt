/*
 * Looks up the brand tag list for a manufacturer type and returns it in a Bundle wrapped in a
 * RemoteOpResult.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle

import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.QuickPickItemCollection

class BrandEditAutoCompleteListTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val manufacturerType: AbstractRecipe.RecipeManufacturerType?
) : ContextTask(callback, progressPresenter) {
    override suspend fun backgroundWork(vararg params: Void?): Any? {
        val bundle = Bundle()
        try {
            // When the manufacturer type is null, the result is still a success, with an empty
            // bundle.
            manufacturerType?.let {
                val manufacturerCollection = QuickPickItemCollection.getTagsListByManufacturerType(appContext, it)
                bundle.putStringArray("others_brand_edit_auto_complete_list", manufacturerCollection)
            }
            return RemoteOpResult(true, bundle, null)
        } catch (e: Exception) {
            return RemoteOpResult(false, null, e)
        }
    }
}
