/*
 * Handles data returned to the fragment: it clears one member's post support comments, requests
 * food log widget data, then refreshes and soft-resets the feed.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems

suspend fun processActivityResult(fragment: NewsFeedFragment, data: Intent) {
    val newFeedFriendMemberId = data.getLongExtra("others_news_feed_member_id", -1)
    // The extra defaults to -1 when absent, so only a positive member ID triggers the deletion.
    if (newFeedFriendMemberId > 0) {
        NewsFeedItems.deletePostSupportCommentsByUserId(
            fragment.requireContext(),
            newFeedFriendMemberId
        )
    }

    requestFoodLogWidgetDataFor(fragment)

    /**
     * Refresh the news feed
     */
    val context = fragment.requireContext()
    fragment.viewModel.refreshNewsFeedItems(context)
    softResetNewsFeedList(fragment, fragment.requireContext())
}
