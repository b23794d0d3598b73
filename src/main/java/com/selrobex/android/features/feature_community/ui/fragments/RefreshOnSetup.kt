/*
 * Forces the news feed UI to refresh with new data for the fragment.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context

suspend fun refreshOnSetup(fragment: NewsFeedFragment, context: Context) {
    // Refresh the News Feed
    forceRefreshUIWithNewDataFor(fragment, context, true)
}
