/*
 * Forces the news feed UI to refresh with new data for the fragment.
 */
package com.selrobex.android.features.feature_community.ui.fragments

suspend fun onUnblockedUsersReceived(fragment: NewsFeedFragment) {
    // Refresh the News Feed
    val context = fragment.requireContext()
    forceRefreshUIWithNewDataFor(fragment, context, true)
}
