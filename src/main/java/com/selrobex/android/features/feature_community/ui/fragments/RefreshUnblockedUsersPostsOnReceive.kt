/*
 * Refreshes the feed with the fragment's context, passing true; requireContext throws if the
 * fragment is detached.
 */
package com.selrobex.android.features.feature_community.ui.fragments

suspend fun NewsFeedFragment.refreshUnblockedUsersPostsOnReceive() {
    val f = this
    val ctx = requireContext()
    NewsFeedFragment.refreshFeed(f, ctx, true)
}
