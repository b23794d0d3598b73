/*
 * Uploads each locally stored blocked-user ID to the backend, then marks the list uploaded; runs
 * only when saved credentials hold a positive user ID.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.feed.request.AddUserBlockRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class SaveLocalBlockedUserListToBackendTask(private val appContext: Context) {

    suspend fun execute() {
        // Nothing to sync without a signed-in user
        Credentials.load(appContext)
            ?.takeUnless { it.userId() <= 0 }
            ?: return

        val prefs = WidgetComponentProvider().getUtilityHelper(appContext)
        // An empty list sends no requests but still sets the uploaded flag.
        for (userId in prefs.getBlockingUsersList())
            CommunicationHelper.FeedApi.addUserBlock(appContext, AddUserBlockRequestDTO(userId.toLong()))

        // Reached only after every request returns; an exception from any request skips it.
        prefs.setLocalBlockedUsersListUploaded(true)
    }
}
