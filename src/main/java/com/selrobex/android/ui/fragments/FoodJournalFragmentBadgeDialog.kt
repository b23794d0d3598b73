package com.selrobex.android.ui.fragments

import com.selrobex.android.ui.my_achievements.ui.Badge
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsBadgeDialog
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringIds

internal suspend fun FoodJournalFragment.showBadgeDialogLaunched(
    scope: CoroutineScope,
    badge: Badge,
    outerScope: CoroutineScope
) {

    // 1. track Avo event ----------------------------//
    val context = this.context
    // The analytics event is skipped when the fragment has no context, since the badge status
    // needs one.
    context?.let {
        getAvoHelper().saveData().trackBadgeInfoViewed(
            badgeStatus = badge.getAnalyticStatus(it),
            badgeType = badge.getBadgeTypeForAvo(),
        )
    }

    // 2. show the badge dialog -----------------------------------//
    val dialog = MyAchievementsBadgeDialog(
        badge = badge,
        ctaButtonText = this.getString(StringIds.badge_dialog_cta),
        isForFoodJournalPage = true,
        onDismiss = {
            this.launch {
                // Dismiss handling runs on the fragment itself, because both scopes passed in are
                // cancelled right after the dialog is shown.
                onBadgeDialogDismissed()
            }
        }
    )

    dialog.F5(C2(), "MyAchievementsBadgeDialog")

    // 3. reset the stored text, then cancel both scopes
    WidgetComponentProvider()
        .getUtilityHelper(this.requireContext())
        .setReminderTitleText("")

    scope.cancel()
    outerScope.cancel()
}
