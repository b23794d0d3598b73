/*
 * Receives a Market from a worker task and, only while the fragment is active, applies it. It
 * stores the market in the view model, refreshes the feed and then starts a new foreground
 * operation queue. That queue holds a single RefreshOperation(true) and is started with the
 * application context and the fragment.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.task.AppForegroundOperationQueue
import com.selrobex.android.cores.core_network.task.RefreshOperation

/**
 * Handles a changed market: stores it, refreshes the feed and queues a refresh operation.
 */
class RegionChangedCallback(
    private val fragment: NewsFeedFragment
) : WorkerTask.TaskCallbacks {

    override fun onPreExecute() {}

    override suspend fun onTaskFinished(result: Any?) {
        // A null market passes the cast and is still handed to setMarket.
        afterJobFinished(result as Market?)
    }

    override fun onPostExecute() {}

    suspend fun afterJobFinished(market: Market?) {
        val f = fragment
        if (!f.isFragmentActive()) return

        // The market is set before the refresh runs.
        f.viewModel.setMarket(market)
        val ctx2 = f.context?.applicationContext as Context
        NewsFeedFragment.refreshFeed(f, ctx2, true)
        // A new queue is created on every call rather than reused.
        AppForegroundOperationQueue().run {
            addForegroundOperation(RefreshOperation(true))
            start(ctx2, f)
        }
    }
}
