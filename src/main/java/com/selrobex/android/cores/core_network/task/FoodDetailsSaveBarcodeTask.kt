/*
 * Saves a link between a barcode and a recipe in the background and reports the outcome as a
 * RemoteOpResult. A barcode with a positive id is linked to the recipe id. Otherwise a new barcode
 * is created from its code and type plus the recipe's name, display name and id. Any exception
 * becomes a failed result that carries the exception. The bundle in the result is always empty.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.Recipe

class FoodDetailsSaveBarcodeTask constructor(
    listener: WorkerTask.TaskCallbacks?, errorHandler: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val barcode: BarcodeItem,
    private val recipe: Recipe?
) : WorkerTask(listener, errorHandler) {

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        val exception: Exception?
        val bundle = Bundle()
        return try {
            // Ids of 0 or below take the create branch. For example, id 0 with a recipe creates a
            // new barcode.
            if (barcode.id > 0L) {
                // With no recipe, nothing is linked, and the result is still a success.
                recipe?.let {
                    BarcodeItem.linkToRecipe(appContext, barcode.id, it.id)
                }
            } else {
                // Creation is skipped when the recipe or the barcode type is null, and success is
                // still returned.
                recipe?.let { r ->
                    barcode.type?.let { t ->
                        BarcodeItem.createBarcode(
                            appContext,
                            barcode.code.toString(),
                            r.name,
                            getRecipeName().toString(),
                            r.id,
                            t
                        )
                    }
                }
            }
            RemoteOpResult(true, bundle, null)
        } catch (ex: Exception) {
            exception = ex
            RemoteOpResult(false, bundle, exception)
        }
    }

    private fun getRecipeName(): String? {
        if (recipe == null) {
            return null
        }
        // Uses localName first and falls back to defaultName.
        return if (recipe.localName != null) recipe.localName else recipe.defaultName
    }
}
