/*
 * Gets a utility helper from a new WidgetComponentProvider, prepares its store, then updates its
 * status with whether the app has storage permission.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import com.selrobex.android.FileIOSupport
import app.factories.WidgetComponentProvider

internal class NotificationIconClickedCoroutine(private val fragment: NewsFeedFragment) {

    suspend fun execute() {
        // Each context lookup falls back to requireContext, which throws once the fragment is
        // detached.
        val suspendDataStore = WidgetComponentProvider().getUtilityHelper(fragment.context ?: fragment.requireContext())
        suspendDataStore.prepareStore(fragment.context ?: fragment.requireContext(), true)
        suspendDataStore.updateStatus(fragment.context ?: fragment.requireContext(),
            FileIOSupport.hasStoragePermission(fragment.context ?: fragment.requireContext()))
    }
}
