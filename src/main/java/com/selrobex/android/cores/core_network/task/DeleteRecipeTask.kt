/*
 * Deletes a recipe on the server, then saves it locally as no longer dirty. startSuspendWork runs
 * the same work on the IO dispatcher.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Recipe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteRecipeTask(
    callback: WorkerTask.TaskCallbacks,
    progressPresenter: WorkerTask.ProgressPresenter,
    private val appContext: Context,
    private val recipe: Recipe?
) :
    WorkerTask(callback, progressPresenter) {
    override suspend fun backgroundWork(vararg p0: Void?): Void? {
        try {
            recipe?.let { rec ->
                rec.deleteFromServer(appContext)
                // This is reached only if the server delete returns normally. If it throws, the
                // flag and local save are skipped.
                rec.isDirty = false
                rec.saveToStore(appContext)
            }
        } catch (ex: Exception) {
            // Failures are only printed, so callers never learn that the delete failed.
            ex.printStackTrace()
        }
        return null
    }

    suspend fun startSuspendWork() {
        withContext(Dispatchers.IO) {
            backgroundWork()
        }
    }
}
