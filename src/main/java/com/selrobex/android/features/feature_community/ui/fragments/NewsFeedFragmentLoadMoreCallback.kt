/*
 * Handles the load-more job for the news feed. beforeJobStarted sets the empty state before the
 * job runs. When it finishes, the result is checked and then handled in one of two ways. A
 * non-empty page is merged into the view model's feed and passed to a follow-up task that builds
 * the customized items. An empty page is sent to the adapter, and if the feed has nothing more to
 * load, it is marked pending.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.features.feature_community.task.NewsFeedItemsGenerateCustomizedItemsTask
import com.selrobex.android.util.Logger
import eu.davidea.flexibleadapter.items.IFlexible
import java.lang.ref.WeakReference
import com.selrobex.android.R.id as ViewIds

class NewsFeedFragmentLoadMoreCallback(private val fragment: NewsFeedFragment) :
    WorkerTask.Callback {
    override fun beforeJobStarted() {
        if (fragment.isLoggingEnabled()) Logger.debug(
            "NewsFeedFragment",
            "DA is inspecting loadmore, onLoadMore, beforeJobStarted"
        )
        // The empty state is set to true before the job starts; only the no-more-items branch
        // below sets it back to false.
        fragment.updateEmptyState(true)
    }

    override suspend fun onJobFinished(result: Any?) {
        // A null result passes through this nullable cast, and afterJobFinished treats it as an
        // empty page.
        val newsFeedItems = result as NewsFeedItems?
        afterJobFinished(newsFeedItems)
    }

    suspend fun afterJobFinished(newsFeedItems: NewsFeedItems?) {
        // Stops when the fragment is no longer attached, before any context or view is read.
        if (!fragment.isAttachedAndAlive()) return
        val appContext = fragment.context?.applicationContext
        // If isNewsFeedLoadedUsingLocalMarketFor rejects this result, the method ends and leaves
        // the list and state unchanged.
        val isLoaded = fragment.isNewsFeedLoadedUsingLocalMarketFor(appContext!!, newsFeedItems)
        if (!isLoaded) return
        val items = ArrayList<IFlexible<*>>()
        val rvNewsFeed = fragment.view?.findViewById<RecyclerView>(ViewIds.nfRvNewsFeed)
        val nfAdapter = rvNewsFeed?.adapter as? NewsFeedFragment.NewsFeedAdapter
        if (newsFeedItems?.getFeedItems()?.isNotEmpty() == true) {
            // Images are preloaded only when the page reports more items to come.
            if (newsFeedItems.hasMoreItems()) {
                fragment.preloadImagesFor(appContext, newsFeedItems)
            }
            fragment.getViewModel().getNewsFeedItems()?.mergeFrom(newsFeedItems)
            // Each "?: return" among the arguments ends the method before the task is built when
            // that view-model value is missing, so no task runs.
            val task = NewsFeedItemsGenerateCustomizedItemsTask(
                fragment.getItemsLoadCallback(), null, appContext,
                fragment,
                WeakReference(fragment.getResultReceiver()!!),
                fragment.getViewModel().getCredentials() ?: return,
                fragment.getViewModel().getPushSettings() ?: return,
                newsFeedItems, fragment.getCurrentScopeType(),
                fragment.getViewModel().getMarket() ?: return,
                fragment.getViewModel().getWidgetData() ?: return,
                fragment.getViewModel().getAccount() ?: return,
                fragment.getViewModel().getBalance(), false,
                fragment.getPersonIconClickedListener(),
                fragment.getCommentIconClickedListener(),
                fragment.getItemClickedListener(),
                fragment.getNotificationIconClickedListener()
            )
            // The task is attached to the fragment before it runs; its results go through the
            // fragment's items-load callback.
            task.attachTo(fragment)
            task.execute()
            return
        } else nfAdapter?.Z1(items)
        // Runs only on the empty-page path. If the merged feed has no more items, the empty state
        // becomes false and the view model is marked pending.
        fragment.getViewModel().getNewsFeedItems()?.also { currentItems ->
            if (!currentItems.hasMoreItems()) {
                fragment.updateEmptyState(false)
                fragment.getViewModel().setPending(true)
            }
        }
    }

    /**
     * Cancelling does nothing, so the empty state set in beforeJobStarted stays as it is.
     */
    override fun onJobCancelled() {}
}
