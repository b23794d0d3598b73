/*
 * Handles a person-icon tap by refreshing counts on the given notification collection, throwing
 * when the fragment has no context.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections

internal suspend fun NewsFeedFragment.personIconClicked(notificationItemCollections: NotificationItemCollections) {
    notificationItemCollections.refreshCounts(context ?: requireContext())
}
