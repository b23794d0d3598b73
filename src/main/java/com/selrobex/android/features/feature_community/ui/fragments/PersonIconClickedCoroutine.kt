/*
 * Asks the notification collections to refresh their tray status with the fragment's context, the
 * same step the comment-icon handler runs.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections

internal class PersonIconClickedCoroutine(private val notificationItemCollections: NotificationItemCollections, private val fragment: NewsFeedFragment) {
    /*
    Refresh the tray status value
     */
    suspend fun execute() {
        // When context is null, requireContext throws instead of passing null along.
        notificationItemCollections.refreshTrayStatusValue(fragment.context ?: fragment.requireContext())
    }
}
