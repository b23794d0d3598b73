/*
 * Suspends while the premium task loads user settings with the guest callback's appContext.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_network.task.PremiumOperationTask

internal suspend fun loadUserSettingsForGuest(guestCallback: SocialLoginNavigationHelper.GuestCreateAccountCallback) {
    PremiumOperationTask.Companion.loadUserSettings(guestCallback.appContext)
}
