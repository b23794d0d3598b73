/*
 * Forces NewsFeedFragment to reload its UI with new data, passing the application context and
 * true.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.content.Context

class WeightMeasureUpdatedRefresher(
    private val fragment: NewsFeedFragment,
    private val context: Context
) {
    suspend fun refresh() {
        NewsFeedFragment.forceRefreshUIWithNewDataFor(fragment, context.applicationContext, true)
    }
}
