/*
 * Handles a notification-icon tap by enabling notifications in a freshly built core data store,
 * then showing them with a flag for whether file storage is writable.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import com.selrobex.android.FileIOSupport
import repository.RepositoryFactory

internal suspend fun NewsFeedFragment.notificationIconClicked() {
    val coreDataStore = RepositoryFactory().coreDataStore(context ?: requireContext())
    coreDataStore.setNotificationsEnabled(context ?: requireContext(), true)
    coreDataStore.showNotifications(
        context ?: requireContext(),
        FileIOSupport.isWritable(context ?: requireContext())
    )
}
