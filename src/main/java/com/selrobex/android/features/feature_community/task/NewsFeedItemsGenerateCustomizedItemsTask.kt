/*
 * Builds the rows of the community news feed inside a background task. When the dashboard is
 * shown, a scope row and a dashboard row come first. After them, each feed item becomes a post row
 * that carries its own header row. backgroundWork gets the fragment from a weak reference and
 * hands all of its fields, plus the task's coroutine scope, to the companion's getCustomizedItems.
 * doInBackground turns untyped arguments into Void? and forwards them.
 */
package com.selrobex.android.features.feature_community.task

import android.content.Context
import android.os.ResultReceiver
import com.selrobex.android.cores.core_common_utils.abstract_entity.CustomOrdinal
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_network.task.BaseWorkerTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.features.feature_community.ui.CommunityListItem
import com.selrobex.android.features.feature_community.ui.NewsFeedDashboardSimpleItem
import com.selrobex.android.features.feature_community.ui.NewsFeedHeaderItem
import com.selrobex.android.features.feature_community.ui.NewsFeedScopeSimpleItem
import com.selrobex.android.features.feature_community.ui.NewsFeedSimpleItem
import com.selrobex.android.ui.fragments.AbstractFragment
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

class NewsFeedItemsGenerateCustomizedItemsTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    abstractFragment: AbstractFragment,
    private val resultReceiver: WeakReference<ResultReceiver>,
    private val credentials: Credentials,
    private val pushSettings: PushSettings,
    private val newsFeedItems: NewsFeedItems,
    private val scopeType: CustomOrdinal,
    private val market: Market,
    private val widgetData: WidgetData,
    private val account: Account,
    private val scale: Double,
    private val showDashboard: Boolean,
    private val notificationIconClickedListener: () -> Unit,
    private val personIconClickedListener: () -> Unit,
    private val supportIconClickedListener: () -> Unit,
    private val commentIconClickedListener: () -> Unit
) : BaseWorkerTask(taskCallback, postExecuteCallback) {

    companion object {
        /**
         * Builds the list in display order without touching task state, so it can be called
         * directly with any coroutine scope. For example, showDashboard true with three feed items
         * gives five rows: scope, dashboard, then the three posts in feed order.
         */
        suspend fun getCustomizedItems(
            context: Context,
            networkZoneDependencies: AbstractFragment,
            resultReceiver: WeakReference<ResultReceiver>,
            credentials: Credentials,
            pushSettings: PushSettings,
            newsFeedItems: NewsFeedItems,
            scopeType: CustomOrdinal,
            market: Market,
            widgetData: WidgetData,
            account: Account?,
            scale: Double,
            showDashboard: Boolean,
            notificationIconClickedListener: () -> Unit,
            personIconClickedListener: () -> Unit,
            supportIconClickedListener: () -> Unit,
            commentIconClickedListener: () -> Unit,
            coroutineScope: CoroutineScope
        ): ArrayList<CommunityListItem<*>> {
            val customizedItems: ArrayList<CommunityListItem<*>> = ArrayList()

            // The account's weight measure is used when account and its measure are non-null.
            // Otherwise it falls back to the measure the widget utility helper reads from the
            // context. The same value goes to the dashboard row and to every post row.
            val drinkType = account?.weightMeasure ?: WidgetComponentProvider().getUtilityHelper(context).getWidgetWeightMeasure(context)
            val userImageUrl = newsFeedItems.userImageUrl
            // When this is false, the list starts directly with the feed posts and the tray
            // refresh below is skipped.
            if (showDashboard) {
                // fixed ids for the scope and dashboard rows
                customizedItems.add(
                    NewsFeedScopeSimpleItem(
                        -2147483646L,
                        scopeType,
                        resultReceiver,
                        market.isWebLive,
                        coroutineScope
                    )
                )
                val foodKcal = widgetData.getFoodKcal()
                val activityKcal = widgetData.getActivityKcal()
                // The notification tray status is refreshed only on the dashboard path, right
                // before the dashboard row is created.
                NotificationItemCollections.getOrCreateInstance(context).refreshTrayStatusValue(context)
                customizedItems.add(
                    NewsFeedDashboardSimpleItem(
                        -2147483647L,
                        userImageUrl ?: "",
                        foodKcal,
                        activityKcal,
                        scale,
                        drinkType,
                        networkZoneDependencies,
                        pushSettings,
                        account,
                        coroutineScope
                    )
                )
            }
            // A null feed list adds no post rows. The result is then either empty or only the two
            // dashboard rows.
            newsFeedItems.feedItems?.let { feedItems ->
                for (i in 0 until feedItems.size) {
                    val feedItem = feedItems[i]
                    // The header row's id is the negated post id, so for any nonzero itemId the
                    // header and its post row get different ids.
                    customizedItems.add(
                        NewsFeedSimpleItem(
                            feedItem.itemId,
                            NewsFeedHeaderItem(
                                -feedItem.itemId,
                                feedItem,
                                networkZoneDependencies,
                                resultReceiver,
                                coroutineScope
                            ),
                            feedItem,
                            networkZoneDependencies,
                            drinkType,
                            credentials,
                            userImageUrl ?: "",
                            resultReceiver,
                            pushSettings,
                            coroutineScope,
                            newsFeedItems.userId
                        )
                    )
                }
            }
            return customizedItems
        }
    }
    /**
     * Holding the fragment weakly means the pending task does not keep it reachable.
     */
    private val fragmentReference = WeakReference(abstractFragment)

    override suspend fun backgroundWork(vararg params: Void?): Any {
        var customizedItems: ArrayList<CommunityListItem<*>> = ArrayList()
        try {
            // If the fragment has already been collected, the builder never runs and the empty
            // list is returned.
            fragmentReference.get()?.let { mNetworkZoneDependencies ->
                customizedItems = getCustomizedItems(appContext,
                    mNetworkZoneDependencies, resultReceiver, credentials, pushSettings, newsFeedItems, scopeType, market, widgetData, account, scale, showDashboard,
                    notificationIconClickedListener, personIconClickedListener, supportIconClickedListener, commentIconClickedListener, taskScope)
            }
        } catch (ex: Exception) {
        }
        // customizedItems is only replaced after getCustomizedItems returns. An exception
        // therefore yields the empty list, never a partly built one.
        return customizedItems
    }

    suspend fun doInBackground(vararg params: Any?): Any? {
        // Each argument is cast to Void?. Callers are expected to pass only Void? arguments.
        val vrgs = Array<Void?>(params.size) { params[it] as Void? }
        return backgroundWork(*vrgs)
    }
}
