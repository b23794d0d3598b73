/*
 * Worker task that, in the background, creates WidgetData for one widget id and fills it from the
 * store using the application context. The callbacks are passed straight to BaseWorkerTask.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.WidgetData

class WidgetDataLoadStoreTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val widgetId: Int,
) : BaseWorkerTask(taskCallback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg param: Void?): WidgetData? {
        // Stays null only if the WidgetData constructor itself throws, so callers must handle a
        // null result.
        var widgetData: WidgetData? = null
        try {
            widgetData = WidgetData(widgetId)
            widgetData.loadFromStore(appContext)
        } catch (e: Exception) {
            // a failed load still returns whatever data was created
        }
        return widgetData
    }

}
