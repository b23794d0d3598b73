/*
 * Updates the tray status in NotificationItemCollections using the NewsFeedFragment's context.
 * requireContext throws if the fragment is detached.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections

class SupportIconTrayRefresher(
    private val collections: NotificationItemCollections,
    private val fragment: NewsFeedFragment
) {
    suspend fun refresh() {
        val context = fragment.context ?: fragment.requireContext()
        collections.refreshTrayStatusValue(context)
    }
}
