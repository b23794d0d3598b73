/*
 * Acts on a result bundle: it removes stored post support comments for the member it names, then
 * requests widget data, refreshes the feed and soft-resets the list.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.NewsFeedItems

internal class NewsFeedReceiveResultCoroutine(private val resultData: Bundle, private val fragment: NewsFeedFragment) {

    suspend fun execute() {
        // getLong returns 0 when the key is missing, and the deletion then runs with member id 0.
        val memberId = resultData.getLong("others_news_feed_member_id")
        NewsFeedItems.deletePostSupportCommentsByUserId(fragment.requireContext(), memberId)
        fragment.requestFoodLogWidgetDataFor()
        fragment.getViewModel().refreshNewsFeedItems(fragment.requireContext())
        fragment.softResetNewsFeedList(fragment.requireContext())
    }
}
