/*
 * Refreshes the feed through refreshFeed with the given context, passing true.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context

suspend fun NewsFeedFragment.refreshFeedWithContext(ctx: Context) {
    val f = this
    NewsFeedFragment.refreshFeed(f, ctx, true)
}
