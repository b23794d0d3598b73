/*
 * Handles a reload result by waiting on the fragment's reloadFeed and doing nothing else.
 */
package com.selrobex.android.features.feature_community.ui.fragments

internal suspend fun NewsFeedFragment.receiveResultReload() {
    reloadFeed()
}
