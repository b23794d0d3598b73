/*
 * Receives the populate task's result, stores accepted items in the view model and chains a task
 * that generates customized items. Control runs from onTaskFinished into afterJobFinished, while
 * the pre- and post-execute hooks do nothing. The chained task reads many view model fields and
 * reports to the fragment's populateCallback. If any field it needs is null, the chain stops
 * silently after the items have already been stored.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context
import android.os.ResultReceiver
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.features.feature_community.task.NewsFeedItemsGenerateCustomizedItemsTask
import java.lang.ref.WeakReference

/**
 * Handles the result of the news feed populate task: stores the loaded items
 * and starts the task that generates the customized items.
 */
class PopulateTaskCallback(
    private val fragment: NewsFeedFragment
) : WorkerTask.TaskCallbacks {

    override fun onPreExecute() {}

    override suspend fun onTaskFinished(result: Any?) {
        // A null result passes the cast, while a result of any other type throws.
        afterJobFinished(result as NewsFeedItems?)
    }

    override fun onPostExecute() {}

    suspend fun afterJobFinished(items: NewsFeedItems?) {
        val f = fragment
        // Cleared before any early return, so the refreshing flag resets even when the fragment is
        // inactive or no items arrive.
        f.viewModel.isRefreshing = false
        if (!f.isFragmentActive()) return
        val newsFeedItems = items ?: return
        val ctx = f.context?.applicationContext as Context
        // A false result from prepareItems aborts before the items replace the view model's
        // current ones.
        if (!NewsFeedFragment.prepareItems(f, ctx, newsFeedItems)) {
            return
        }
        f.viewModel.items = newsFeedItems
        val viewModelItems = f.viewModel.items
        // The update only runs when items still have pending customization.
        if (viewModelItems?.hasPendingCustomization() == true) {
            NewsFeedFragment.updateItems(f, ctx, viewModelItems)
        }
        val processCustomizeItemsCallback = f.populateCallback
        val resultReceiver = NewsFeedFragment.resultReceiverOf(f) as ResultReceiver
        // The task gets the receiver through a weak reference, so it does not keep the receiver
        // reachable.
        val weakReference = WeakReference(resultReceiver)
        // Each of these null checks returns without starting the customization task.
        val options = f.viewModel.credentials ?: return
        val pushSettings = f.viewModel.pushSettings ?: return
        val displayItems = f.viewModel.items ?: return
        val requestContext = NewsFeedFragment.requestContextOf(f)
        val market = f.viewModel.market ?: return
        val widgetData = f.viewModel.widgetData ?: return
        val account = f.viewModel.account ?: return
        val weakTaskCustomizeNewsFeedItems = NewsFeedItemsGenerateCustomizedItemsTask(
            processCustomizeItemsCallback,
            null,
            ctx,
            f,
            weakReference,
            options,
            pushSettings,
            displayItems,
            requestContext,
            market,
            widgetData,
            account,
            f.viewModel.scrollOffset,
            true,
            f.accountData1(),
            f.accountData2(),
            f.accountData3(),
            f.accountData4()
        )
        weakTaskCustomizeNewsFeedItems.setScope(f)
        weakTaskCustomizeNewsFeedItems.execute()
    }
}
