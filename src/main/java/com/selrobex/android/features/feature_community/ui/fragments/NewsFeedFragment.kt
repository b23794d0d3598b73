package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.JournalEntryComment
import com.selrobex.android.cores.core_entity.domain.NewsFeedItem
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import com.selrobex.android.cores.core_entity.enums.ScopeType
import com.selrobex.android.cores.core_provider.NewsFeedCommentColumns
import com.selrobex.android.features.feature_community.task.NewsFeedItemsGenerateCustomizedItemsTask
import com.selrobex.android.features.feature_community.task.NewsFeedPostDeleteTask
import com.selrobex.android.features.feature_community.ui.CommunityScreenType
import com.selrobex.android.features.feature_community.viewmodel.NewsFeedFragmentViewModel
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * The community tab's news feed: the scope chips, the dashboard and one row per post. The posts
 * stored on the device show first; the server's page replaces them, and a pull on the list loads
 * it again.
 */
class NewsFeedFragment : NewsFeedFragmentBase(CommunityScreenType.newsFeed) {

    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    val viewModel: NewsFeedFragmentViewModel
        get() = getViewModel() as NewsFeedFragmentViewModel

    /**
     * What the feed's rows hand back: 0 a new scope (others_news_feed_scope_index), 1 a reported
     * post, 3 a blocked member (others_news_feed_member_id), 4 the user's own journal, Int.MIN_VALUE
     * a post's comments as its comments screen left them (others_news_feed_comments_list).
     */
    private val resultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            val data = resultData ?: Bundle()
            val ctx = context?.applicationContext ?: return
            when (resultCode) {
                0 -> loadFeed(ScopeType.fromCustomOrdinal(data.getInt("others_news_feed_scope_index")), true)
                1 -> launch {
                    val postId = data.getLong("others_news_feed_item_server_id")
                    withContext(Dispatchers.IO) {
                        // The task also keeps the post's id as reported, so the server's later pages leave it out.
                        NewsFeedPostDeleteTask(
                            null,
                            null,
                            ctx,
                            postId,
                            NewsFeedItem.TypeId.fromCustomOrdinal(data.getInt("others_news_feed_type_id")),
                            NewsFeedItems.ReportType.fromCustomOrdinal(data.getInt("others_report_type"))
                        ).backgroundWork()
                    }
                    reloadFromStore(ctx)
                }
                3 -> launch {
                    NewsFeedItems.deletePostSupportCommentWithUserId(ctx, data.getLong("others_news_feed_member_id"))
                    reloadFromStore(ctx)
                }
                4 -> goToMyJournalPage()
                Int.MIN_VALUE -> launch {
                    val comments = data.getParcelableArrayList<JournalEntryComment>("others_news_feed_comments_list") ?: return@launch
                    val postId = data.getLong("others_news_feed_item_server_id")
                    viewModel.newsFeedItems?.feedItems?.firstOrNull { it.itemId == postId }?.feedItemComments = comments
                    // The stored post takes them too (stored oldest first, as populate stores them), so later reloads show them.
                    withContext(Dispatchers.IO) {
                        ctx.contentResolver.delete(NewsFeedCommentColumns.contentUri, "${NewsFeedCommentColumns.columnItemId}=?", arrayOf(postId.toString()))
                        comments.asReversed().forEach { ctx.contentResolver.insert(NewsFeedCommentColumns.contentUri, it.populateContentValues()) }
                    }
                    showItems(viewModel.newsFeedItems, dsManager.getCommunityLastFilterIndex(ctx))
                }
            }
        }
    }

    override fun getViewModelClass(): Class<*> = NewsFeedFragmentViewModel::class.java

    /** A member's page opened from a post (request 1020) answers 5010 with the member it blocked: their posts leave the feed. */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (requestCode != 1020) return super.handleActivityResult(requestCode, resultCode, data)
        val memberId = data.getLongExtra("others_news_feed_member_id", -1L)
        val ctx = context?.applicationContext
        if (resultCode == 5010 && memberId > 0L && ctx != null) launch {
            NewsFeedItems.deletePostSupportCommentWithUserId(ctx, memberId)
            reloadFromStore(ctx)
        }
        return true
    }

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.news_feed, container, false)
        swipeRefreshLayout = view.findViewById(R.id.news_feed_holder_parent)
        recyclerView = view.findViewById<RecyclerView>(R.id.news_feed_holder).apply {
            layoutManager = LinearLayoutManager(inflater.context)
        }
        swipeRefreshLayout?.setOnRefreshListener {
            launch { loadFeed(dsManager.getCommunityLastFilterIndex(requireContext()), true) }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
        swipeRefreshLayout = null
    }

    /** The view model loads the stored feed and the user's data; the views follow once it has. */
    override fun startDataLoad() {
        viewModel.dataResult.observe(this) { loaded ->
            if (loaded != null) onFinishLoading()
        }
    }

    override fun setupViews() {
        super.setupViews()
        launch {
            val ctx = context ?: return@launch
            val scope = dsManager.getCommunityLastFilterIndex(ctx)
            showItems(viewModel.newsFeedItems, scope)
            loadFeed(scope, false)
        }
    }

    /** Loads the first page of [scope] from the server (or the fresh cache) and shows it. */
    private fun loadFeed(scope: ScopeType, forceRefresh: Boolean) {
        val ctx = context?.applicationContext ?: return
        launch {
            try {
                val items = NewsFeedItems.populateForDefault(ctx, scope, forceRefresh)
                viewModel.newsFeedItems = items
                showItems(items, scope)
            } catch (e: Exception) {
                showGeneralError()
            } finally {
                swipeRefreshLayout?.isRefreshing = false
            }
        }
    }

    private suspend fun reloadFromStore(ctx: Context) {
        viewModel.refreshNewsFeedItems(ctx)
        showItems(viewModel.newsFeedItems, dsManager.getCommunityLastFilterIndex(ctx))
    }

    private suspend fun showItems(items: NewsFeedItems?, scope: ScopeType) {
        val ctx = context ?: return
        val newsFeedItems = items ?: return
        val credentials = viewModel.credentials ?: return
        val pushSettings = viewModel.pushSettings ?: return
        val market = viewModel.market ?: return
        val widgetData = viewModel.widgetData ?: return
        val account = viewModel.account ?: return
        // A click on a row's icons refreshes the notification tray, as the tray shows those counts.
        val refreshTray: () -> Unit = {
            launch { NotificationItemCollections.getOrCreateInstance(ctx).refreshTrayStatusValue(ctx) }
        }
        val rows = NewsFeedItemsGenerateCustomizedItemsTask.getCustomizedItems(
            ctx, this, WeakReference(resultReceiver), credentials, pushSettings, newsFeedItems,
            scope, market, widgetData, account, viewModel.balance, true,
            refreshTray, refreshTray, refreshTray, refreshTray, this
        )
        if (!isAttachedAndAlive()) return
        recyclerView?.adapter = NewsFeedAdapter(ArrayList<IFlexible<*>>(rows))
    }

    /** The user's own journal: the member page of member "0", the current user. */
    internal fun goToMyJournalPage() {
        launchScreen(
            GlobalNavigatorKey.NewsFeedEmbeddedPage,
            Intent()
                .putExtra("others_news_feed_member_id", "0")
                .putExtra("others_news_feed_current_user_profile", true)
        )
    }

    /** Each post shows under its header (the member's name, avatar and menu). */
    class NewsFeedAdapter(items: List<IFlexible<*>>) : FlexibleAdapter<IFlexible<*>>(items) {
        init {
            setDisplayHeadersAtStartUp(true)
        }
    }
}
