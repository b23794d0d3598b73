/*
 * Deletes the profile image, stores the reloaded account's image URL, then broadcasts a
 * profile-photo change and then an account change.
 */
package com.selrobex.android.ui.me_page.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.util.BroadcastSupport

internal suspend fun MeFragmentViewModel.deleteProfilePhotoOperation(context: Context): Boolean {
    Account.deleteImage(context)
    val account = Account.getMarketAccount(context)
    // The account is read after the deletion so the stored URL matches the updated account.
    dataStoreManager.setCurrentUserImageUrl(context, account.userImageUrl)
    BroadcastSupport.notifyProfilePhotoChanged(context)
    BroadcastSupport.notifyAccountChanged(context)
    return true
}
