/*
 * Loads the news feed in a background task. With no existing items, it fetches the default feed.
 * With existing items, it continues from their last item id and passes their current feed items
 * along. The market code is then written into the result's title. If any step fails, the task
 * returns whatever was loaded so far, which may be null.
 */
package com.selrobex.android.features.feature_community.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.CustomOrdinal
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_network.task.BaseWorkerTask
import com.selrobex.android.cores.core_network.task.WorkerTask

class NewsFeedItemsPopulateTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val newsFeedItems: NewsFeedItems?,
    private val scopeType: CustomOrdinal,
    private val currentMarketCode: String,
    private val forceRefresh: Boolean
) : BaseWorkerTask(taskCallback, postExecuteCallback) {

    /**
     * This constructor is for a first load: newsFeedItems is null, so backgroundWork takes the
     * default-feed path.
     */
    constructor(
        taskCallback: WorkerTask.TaskCallbacks?,
        postExecuteCallback: WorkerTask.ProgressPresenter?,
        appContext: Context,
        scopeType: CustomOrdinal,
        currentMarketCode: String,
        forceRefresh: Boolean
    ) : this(taskCallback, postExecuteCallback, appContext, null, scopeType, currentMarketCode, forceRefresh)

    override suspend fun backgroundWork(vararg params: Void?): NewsFeedItems? {
        var newsFeedItems: NewsFeedItems? = null
        try {
            val mNewsFeedItems = this.newsFeedItems
            // The null check on the stored items decides between a fresh default load and
            // continuing from lastItemId.
            newsFeedItems = if (this.newsFeedItems == null) NewsFeedItems.populateForDefault(
                appContext,
                scopeType,
                forceRefresh
            ) else NewsFeedItems.populate(
                appContext,
                mNewsFeedItems!!.lastItemId,
                scopeType,
                forceRefresh,
                this.newsFeedItems.feedItems
            )
        } catch (ex: Exception) {
            // If loading throws, the assignment never completed, so null is returned.
            return newsFeedItems
        }
        try {
            // A null result skips setting the title and is returned as null.
            newsFeedItems?.title = currentMarketCode
        } catch (ex: Exception) {
            return newsFeedItems
        }
        return newsFeedItems
    }

    suspend fun doInBackground(vararg params: Any?): Any? {
        // The arguments are ignored and only their count is kept. backgroundWork receives that
        // many nulls.
        val vrgs = arrayOfNulls<Void>(params.size)
        return backgroundWork(*vrgs)
    }
}
