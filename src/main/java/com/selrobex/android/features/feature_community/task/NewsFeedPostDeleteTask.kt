/*
 * Handles a reported post in a background task. It records the post id through the widget utility
 * helper, deletes the item by id, then reports it with its type and report type, in that order.
 * The task always returns null.
 */
package com.selrobex.android.features.feature_community.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.NewsFeedItem
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_network.task.BaseWorkerTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import app.factories.WidgetComponentProvider

class NewsFeedPostDeleteTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val postId: Long,
    private val typeId: NewsFeedItem.TypeId,
    private val reportType: NewsFeedItems.ReportType,
) : BaseWorkerTask(taskCallback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg p0: Void?): Any? {
        // The steps run in sequence inside one try. If one throws, the later steps are skipped;
        // for example, a failing deleteById means reportItem never runs.
        try {
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(appContext)
            utilityHelper.addReportedNewsFeedToItemId(appContext, postId)
            NewsFeedItems.deleteById(appContext, postId)
            NewsFeedItems.reportItem(appContext, postId, typeId, reportType)
        } catch (ex: Exception) {
            return null
        }
        // Success and failure both return null, so the caller cannot tell the two outcomes apart
        // from the result.
        return null
    }

    suspend fun doInBackground(vararg params: Any?): Any? {
        // Each argument is cast to Void?. Callers are expected to pass only Void? arguments.
        val vrg = Array<Void?>(params.size) { params[it] as Void? }
        return backgroundWork(*vrg)
    }
}
