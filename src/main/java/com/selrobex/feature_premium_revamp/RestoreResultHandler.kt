/*
 * Works out whether the user is premium after a restore and passes that to the callback.
 */
package com.selrobex.feature_premium_revamp

import billing.RestoreResult
import com.selrobex.android.cores.core_entity.domain.UserSettings

suspend inline fun handleRestoreResult(
    model: PremiumInterceptComposeViewModel,
    restoreResult: RestoreResult,
    onSuccess: (isUserPremium: Boolean) -> Unit,
) {
    // A missing subscription status counts as not premium.
    var isUserPremium =
        restoreResult.subscriptionStatus()?.isPremium() == true

    // When requested, reloaded user settings override the restore result's status.
    if (restoreResult.shouldReloadUserSettings()) {
        isUserPremium =
            UserSettings
                .loadCustomMealHeadingsSettings(model.getApplication())
                .appSubscription.isPremium()
    }

    onSuccess(isUserPremium)
}
