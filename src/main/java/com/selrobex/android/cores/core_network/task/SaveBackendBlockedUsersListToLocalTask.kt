package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.feed.request.AddUserBlockRequestDTO
import com.selrobex.android.cores.core_network.dto.feed.request.GetUserBlocksRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.factories.WidgetComponentProvider

/**
 * Step 1: If logged in, read the stored guid.
 * Step 2: Sync local blocked users to backend (add any not yet on backend).
 * Step 3: Get backend user blocks and guid; store the guid; overwrite local with backend list.
 */
class SaveBackendBlockedUsersListToLocalTask(
    appContext: Context
) {
    private val context: Context = appContext
    suspend fun execute() {
        // Step 1: Get current guid (only when logged in)
        val isLoggedIn = Credentials.load(context)?.let { !Credentials.isGuest(it) } ?: return
        // Missing credentials already returned above; guests stop here, so only signed-in users
        // sync.
        if (!isLoggedIn) {
            return
        }

        val dataStore = WidgetComponentProvider().getUtilityHelper(context)
        val currentGuid = dataStore.getGuidForGettingUserBlocksListFromBackend()

        // Step 2: Push pending local blocks to the backend
        dataStore.getRetryToBlockUsersList().map { it.toLong() }
            .forEach { userId ->
                val addResponse = CommunicationHelper.FeedApi.addUserBlock(context, AddUserBlockRequestDTO(userId))
                // Only a non-null response marks the id synced; failed adds stay pending for a
                // later run.
                if (addResponse != null) {
                    dataStore.removeFromRetryToBlockUsersList(userId)
                }
            }

        // Step 3: Get backend user blocks and guid; handle invalid guid, overwrite local
        val getBlocksResponse = CommunicationHelper.FeedApi.getUserBlocks(
            context,
            GetUserBlocksRequestDTO(currentGuid)
        )
        val backendBlockedUsers = getBlocksResponse?.blockedUsers
        val backendGuid = getBlocksResponse?.guid
        // Read before the overwrite below, so the local-only check compares against the old list.
        val appBlockedUsers = dataStore.getBlockingUsersList().map { it.toLong() }

        when {
            // A null list or empty guid leaves both the local blocks and the stored guid
            // untouched.
            backendBlockedUsers == null || backendGuid.isNullOrEmpty() -> {
                // Invalid guid or no response; keep local blocks
            }
            else -> {
                // Store the guid returned by the server
                dataStore.setGuidForGettingUserBlocksListFromBackend(backendGuid)

                // Notify if the app has users that the remote list does not have (before overwriting)
                val usersOnlyLocal = appBlockedUsers.filter { it !in backendBlockedUsers }
                // Listeners are told only when the overwrite will drop local ids, not when it only
                // adds.
                if (usersOnlyLocal.isNotEmpty()) {
                    BroadcastSupportHolder.broadcastSupport.notifyBlockedUsersChanged(context)
                }

                // Overwrite local blocked list with the server's list
                dataStore.saveBlockingUsersList(backendBlockedUsers.map { it.toString() })
            }
        }
    }
}
