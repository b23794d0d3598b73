/*
 * Reads the selected member id from the result bundle and loads that member's feed items, then
 * resets the feed, reloads the view model and signals that the feed is loaded, in that order.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems

internal suspend fun NewsFeedFragment.receiveResultLoad(resultData: Bundle) {
    // Bundle.getLong returns 0 when the key is absent.
    val selectedMemberId = resultData.getLong("others_news_feed_member_id")
    NewsFeedItems.loadForMember(
        requireContext(),
        selectedMemberId
    )
    resetFeed()
    viewModel.loadItems(requireContext())
    onFeedLoaded(requireContext())
}
