/*
 * Handles a returned activity result by processing an optional member id from the intent, then
 * clearing posts, refreshing the view model and re-initializing the feed, in that order.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems

suspend fun NewsFeedFragment.processActivityResultBody(data: Intent) {
    val intExtra = data.getLongExtra("others_news_feed_member_id", -1L)
    // The default of -1 marks a missing extra, and only positive ids are processed.
    if (intExtra > 0L) {
        val ctx = requireContext()
        NewsFeedItems.processMemberId(ctx, intExtra)
    }

    NewsFeedFragment.clearPosts(this)

    val f = this
    val vm = f.viewModel
    val ctx = f.requireContext()
    vm.refresh(ctx)

    NewsFeedFragment.initializeFeed(this, requireContext())
}
