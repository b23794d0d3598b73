/*
 * Starts loading further news feed items for the fragment, unless its view model says more loading
 * is blocked.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context
import com.selrobex.android.features.feature_community.task.NewsFeedItemsPopulateTask

internal suspend fun loadMoreItems(fragment: NewsFeedFragment, appContext: Context) {
    // Skip loading while further loading is blocked
    if (fragment.viewModel.isLoadMoreBlocked) {
        return
    }

    // Passes the view model's current items and the current scope and market; results go to the
    // load-more callback, not a result receiver.
    NewsFeedItemsPopulateTask(
        callback = fragment.loadMoreCallback,
        resultReceiver = null,
        context = appContext,
        newsFeedItems = fragment.viewModel.newsFeedItems,
        scopeType = getCurrentScopeType(fragment),
        market = fragment.dsManager.currentMarketCode(appContext),
        fromPullToRefresh = false
    ).run {
        attachTo(fragment)
        execute()
    }
}
