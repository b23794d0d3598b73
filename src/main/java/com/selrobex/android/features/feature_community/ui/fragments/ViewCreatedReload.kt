/*
 * Suspends until the fragment's reloadFeed finishes and does no other work.
 */
package com.selrobex.android.features.feature_community.ui.fragments

internal suspend fun NewsFeedFragment.viewCreatedReload() {
    reloadFeed()
}
