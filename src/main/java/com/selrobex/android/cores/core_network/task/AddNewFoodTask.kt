/*
 * Runs as a background task that adds a batch of food entries through Recipe.addNewFoods and puts
 * the returned file name in the result Bundle. It then asks the file IO support to load by the
 * current time.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.Recipe

class AddNewFoodTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val foodEntries: Array<Array<String?>?>?
) : ContextTask(taskCallback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        val data = Bundle()
        var result: RemoteOpResult
        try {
            // A null entries array is replaced by an empty one, so addNewFoods always gets a
            // non-null array.
            val saveFileName = Recipe.addNewFoods(appContext, (foodEntries ?: emptyArray()))
            data.putString("others_async_message", saveFileName)
            result = RemoteOpResult(true, data, null)
            // This runs after the success result is built. If it throws, the catch swaps that
            // result for a failure, but the Bundle already holds the file name.
            FileIOSupportHolder.fileIOSupport.loadFileByTime(appContext, System.currentTimeMillis())
        } catch (e: Exception) {
            result = RemoteOpResult(false, data, e)
        }
        return result
    }
}
