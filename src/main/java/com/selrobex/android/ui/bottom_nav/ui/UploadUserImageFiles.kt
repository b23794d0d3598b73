/*
 * Uploads an avatar JPEG to a signed URL and registers it with the account; only a server reply of
 * "OK" stores the new image URL, deletes the local file and broadcasts the update.
 */
package com.selrobex.android.ui.bottom_nav.ui

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.util.BroadcastSupport
import java.io.File

internal suspend fun BottomNavigationActivity.uploadUserImageFiles(context: Context, avatar: File): Boolean {
    var ok = false
    // The pair's first element is the upload target and its second is what saveImage receives.
    val pair = CommunicationHelper.getSignedUrlForUserImage(context, "image/jpeg")
    val uploaded =
        CommunicationHelper.uploadFile(context, avatar, pair.first, "image/jpeg")
    var resp = ""
    // Any exception while saving leaves ok false, so the function returns false and keeps the
    // local file.
    try {
        if (uploaded) {
            resp = Account.saveImage(context, pair.second).toString()
            ok = resp == "OK"
        }
    } catch (_: Exception) {
    }
    if (ok) {
        val account = Account.getMarketAccount(context)
        dataStoreManager.setCurrentUserImageUrl(context, account.userImageUrl)
        if (uploaded) {
            avatar.delete()
        }
        BroadcastSupport.broadcastUserImageUpdated(context)
    }
    return ok
}
