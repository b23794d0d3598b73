/*
 * Shows the dialog for a just-earned badge from a coroutine. It logs a badge-viewed analytics
 * event when a context is attached, then shows an unlocked dialog whose button dismisses it. It
 * then clears the stored badge flag and cancels both given scopes. Dismissing the dialog later
 * starts a coroutine that runs onBadgeDialogDismissed.
 */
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
    context?.let {
        getAvoHelper().saveData().trackBadgeInfoViewed(
            badgeStatus = badge.getAnalyticStatus(it),
            badgeType = badge.getBadgeTypeForAvo(),
        )
    }

    // 2. show the badge dialog -----------------------------------//
    // Just earned: shown unlocked, its button closes it.
    lateinit var dialog: MyAchievementsBadgeDialog
    // lateinit lets buttonAction refer to the dialog being built; the lambda reads it only on
    // click, after assignment.
    dialog = MyAchievementsBadgeDialog(
        badge = badge,
        bottomButtonText = this.getString(StringIds.badge_dialog_cta),
        unlocked = true,
        buttonAction = { dialog.dismiss() },
    )
    dialog.setDismissListener {
        this.launch {
            onBadgeDialogDismissed()
        }
    }

    dialog.show(childFragmentManager, "MyAchievementsBadgeDialog")

    // 3. reset the stored badge name, then cancel both scopes
    WidgetComponentProvider()
        .getUtilityHelper(this.requireContext())
        .setShouldShowBadgeDialog("")

    // Cancelling comes last, since the calling coroutine may run in either scope.
    scope.cancel()
    outerScope.cancel()
}
