/*
 * Implements the adapter's endless-scroll hook for the news feed. When the list end is reached, it
 * either reports completion through the callback or starts a populate task for the next page. That
 * task is built from the view model's items, the fragment's request context and a string read from
 * the core data store. It runs in the fragment's coroutine scope and reports to the fragment's
 * loadMoreCallback.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context
import com.selrobex.android.util.Logger
import com.selrobex.android.features.feature_community.task.NewsFeedItemsPopulateTask
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.coroutines.launch

/**
 * Loads the next page of news feed items when the list is scrolled to its end.
 */
class LoadMoreListener(
    private val fragment: NewsFeedFragment,
    private val callback: NewsFeedFragment.ResultCallback
) : FlexibleAdapter.EndlessScrollListener {

    /**
     * Only logs the reported size, and only when logging is enabled; it starts no work.
     */
    override fun noMoreLoad(newItemsSize: Int) {
        val f = fragment
        if (f.isLoggingEnabled()) {
            Logger.a.b("NewsFeedFragment", "DA is inspecting loadmore, newItemsSize: $newItemsSize")
        }
    }

    override fun onLoadMore(lastPosition: Int, currentPage: Int) {
        val f = fragment
        // At the end of the feed, the callback gets null and isLoadingMore is cleared before
        // returning, so no task is created.
        if (f.viewModel.isEnd) {
            callback.onFinished(null)
            f.viewModel.isLoadingMore = false
            return
        }
        // If the fragment has no context, the cast of null to Context throws.
        val ctx = f.context?.applicationContext as Context
        f.launch {
            // The busy check runs inside the coroutine, so a request already in flight makes this
            // call return without starting a second task.
            if (f.viewModel.isBusy) return@launch
            val processPopulateItemsCallback = f.loadMoreCallback
            val displayItems = f.viewModel.items
            val requestContext = NewsFeedFragment.requestContextOf(f)
            val refreshToken = f.coreDataStore.fetchString(ctx)
            val populateTaskCustomizeNewsFeedItems = NewsFeedItemsPopulateTask(
                processPopulateItemsCallback,
                null,
                ctx,
                displayItems,
                requestContext,
                refreshToken,
                false
            )
            // The scope is set before execute so the task runs in the fragment's scope.
            populateTaskCustomizeNewsFeedItems.setScope(f)
            populateTaskCustomizeNewsFeedItems.execute()
        }
    }
}
