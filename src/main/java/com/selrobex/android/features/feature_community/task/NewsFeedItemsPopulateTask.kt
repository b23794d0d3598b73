package com.selrobex.android.features.feature_community.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.CustomOrdinal
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_network.task.AsyncWorkerTask
import com.selrobex.android.cores.core_network.task.WorkerTask

/**
 * Loads the default first page when no existing items are given. Otherwise it loads the page after
 * the last item already held.
 */
class NewsFeedItemsPopulateTask(
    taskCallback: WorkerTask.TaskCallback,
    postExecuteCallback: WorkerTask.PostExecuteCallback,
    private val appContext: Context,
    private val newsFeedItems: NewsFeedItems?,
    private val scopeType: CustomOrdinal,
    private val currentMarketCode: String,
    private val forceRefresh: Boolean
) : AsyncWorkerTask(taskCallback, postExecuteCallback) {

    /**
     * Used for the first load: it passes null items, which selects populateForDefault.
     */
    constructor(
        taskCallback: WorkerTask.TaskCallback,
        postExecuteCallback: WorkerTask.PostExecuteCallback,
        appContext: Context,
        scopeType: CustomOrdinal,
        currentMarketCode: String,
        forceRefresh: Boolean
    ) : this(taskCallback, postExecuteCallback, appContext, null, scopeType, currentMarketCode, forceRefresh)

    suspend fun backgroundWork(vararg params: Void?): NewsFeedItems? {
        var newsFeedItems: NewsFeedItems? = null
        try {
            val mNewsFeedItems = this.newsFeedItems
            // The existing feed items are passed along so the next page can be combined with them.
            newsFeedItems = if (this.newsFeedItems == null) NewsFeedItems.populateForDefault(
                appContext,
                scopeType,
                forceRefresh
            ) else NewsFeedItems.populate(
                appContext,
                mNewsFeedItems!!.getLastItemId(),
                scopeType,
                forceRefresh,
                this.newsFeedItems.feedItems
            )
        } catch (ex: Exception) {
            // If loading fails, this returns null because nothing was assigned.
            return newsFeedItems
        }
        try {
            // If setting the title fails, the loaded items are still returned, just without the
            // title.
            newsFeedItems?.setTitle(currentMarketCode)
        } catch (ex: Exception) {
            return newsFeedItems
        }
        return newsFeedItems
    }

    override suspend fun doInBackground(vararg params: Any?): Any? {
        val vrgs = params as Array<Void?>
        return backgroundWork(*vrgs)
    }
}
