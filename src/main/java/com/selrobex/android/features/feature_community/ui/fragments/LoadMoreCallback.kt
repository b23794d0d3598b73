/*
 * Receives the worker-task lifecycle for a load-more request on NewsFeedFragment. Before the task
 * runs, it shows the load-more indicator. When the task finishes, the result is cast to
 * NewsFeedItems and checked against the fragment's readiness and append rules. A non-empty page is
 * customized if needed, merged into the view model's current items, and handed to a
 * NewsFeedItemsGenerateCustomizedItemsTask scoped to the fragment. An empty or null page goes to
 * the list adapter and may mark the end of the feed.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context
import android.os.ResultReceiver
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.features.feature_community.task.NewsFeedItemsGenerateCustomizedItemsTask
import com.selrobex.android.util.Logger
import com.selrobex.android.R.id as ViewIds
import java.lang.ref.WeakReference

class LoadMoreCallback(private val fragment: NewsFeedFragment) : WorkerTask.TaskCallbacks {
    /**
     * Called right before the task is executed.
     */
    override fun onPreExecute() {
        if (fragment.isDebugInspecting()) Logger.debug(
            "NewsFeedFragment",
            "DA is inspecting loadmore, onLoadMore, beforeJobStarted"
        )

        fragment.setLoadMoreVisible(true)
    }

    override suspend fun onTaskFinished(any: Any?) {
        // A null result passes through and is treated as an empty page below; a result of any
        // other type throws ClassCastException.
        val newsFeedItems = any as NewsFeedItems?
        afterJobFinished(newsFeedItems)
    }

    override fun onPostExecute() {
    }

    suspend fun afterJobFinished(newsFeedItems: NewsFeedItems?) {
        if (!fragment.isReady()) return
        val context = fragment.context?.applicationContext as Context
        if (!fragment.canAppendItems(context, newsFeedItems)) return

        val list = mutableListOf<Any>()
        val contentAdapter =
            ((fragment.view?.findViewById<RecyclerView>(ViewIds.newsFeedList))?.adapter) as? NewsFeedFragment.NewsFeedAdapter

        // A page counts as non-empty only when itemList is non-null and has at least one entry; a
        // null list is read as size 0.
        if (newsFeedItems != null && (newsFeedItems.itemList?.size ?: 0) > 0) {
            newsFeedItems.itemList
            if (newsFeedItems.requiresCustomization()) {
                fragment.applyCustomization(context, newsFeedItems)
            }
            fragment.viewModel.currentItems()?.mergeWith(newsFeedItems)
            // Each elvis return drops the follow-up task when that view-model value is null, after
            // the merge above has already run.
            NewsFeedItemsGenerateCustomizedItemsTask(
                fragment.getTaskCallbacks(),
                null,
                context,
                fragment,
                WeakReference(fragment.getResultReceiver() as ResultReceiver),
                fragment.viewModel.credentials ?: return,
                fragment.viewModel.pushSettings ?: return,
                newsFeedItems,
                fragment.getRequestContext(),
                fragment.viewModel.market ?: return,
                fragment.viewModel.widgetData ?: return,
                fragment.viewModel.account ?: return,
                fragment.viewModel.ratio,
                false,
                fragment.mainAccountData(),
                fragment.friendAccountData(),
                fragment.notificationAccountData(),
                fragment.pendingAccountData()
            ).apply { setScope(fragment) }.executeOnExecutor()
        } else {
            // An empty page is handed to the adapter
            contentAdapter?.Z1(list)
            // Null current items make this comparison false, so the indicator stays visible and
            // endReached stays unset.
            if (fragment.viewModel.currentItems()?.requiresCustomization() == false) {
                fragment.setLoadMoreVisible(false)
                fragment.viewModel.endReached = true
            }
        }
    }
}
