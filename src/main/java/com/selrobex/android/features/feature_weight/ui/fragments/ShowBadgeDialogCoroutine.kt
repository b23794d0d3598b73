/*
 * Shows the badge dialog on WeightHistoryFragment, with at most one open at a time, using the
 * isBadgeDialogShown flag and a tag lookup in childFragmentManager. The action button launches a
 * coroutine for tracking. Dismissing the dialog clears the flag and launches the check-in prompt.
 * Both scopes passed in are cancelled on every path.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import com.selrobex.android.ui.my_achievements.ui.Badge
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsBadgeDialog

import com.selrobex.android.R.string as StringResources

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

fun WeightHistoryFragment.showBadgeDialogCoroutine(
    badge: Badge,
    scope: CoroutineScope,
    launchScope: CoroutineScope
) {
    // Both the flag and the tagged fragment must be absent, so a repeat call while a dialog is up
    // shows nothing.
    if (!isBadgeDialogShown && childFragmentManager.findFragmentByTag("MyAchievementsBadgeDialog") == null) {
        isBadgeDialogShown = true
        isBadgeDialogPending = false
        val dialogDescriptionModel = getString(StringResources.badgeDialogDescription)
        // The second constructor parameter is left at its default value
        val dialogBadgeModel = MyAchievementsBadgeDialog(
            badge,
            description = dialogDescriptionModel,
            showActionButton = true,
            onActionClick = fun() {
                launch {
                    trackBadgeNotification()
                }
            }
        )
        dialogBadgeModel.setDismissListener {
            isBadgeDialogShown = false
            launch {
                showBadgeDialogInCheckIn()
            }
        }
        dialogBadgeModel.show(childFragmentManager, "MyAchievementsBadgeDialog")
    } else {
        // A skipped request still clears the pending flag.
        isBadgeDialogPending = false
    }
    // This runs on both branches, so the caller's scopes end even when no dialog is shown.
    scope.cancel()
    launchScope.cancel()
}
