/*
 * Fetches the signed-in user's blocked-user list from the feed API and saves the ids as strings
 * through a utility helper.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.factories.WidgetComponentProvider

class DownloadBlockingUserListTask(appContext: Context) {
    private val context: Context = appContext

    suspend fun execute() {
        val credentials = Credentials.load(context)
        // With no stored credentials, or a user id of zero or less, no request is made.
        if (credentials == null || credentials.userId() <= 0) {
            return
        }
        val dto = CommunicationHelper.FeedApi.getBlockingUsers(context)
        // A null response or list leaves the saved list unchanged.
        dto?.blockedUsers?.let { blockedUsers ->
            val dataStore = WidgetComponentProvider().getUtilityHelper(context)
            dataStore.saveBlockingUsersList(blockedUsers.map { it.toString() })
        }
    }
}
