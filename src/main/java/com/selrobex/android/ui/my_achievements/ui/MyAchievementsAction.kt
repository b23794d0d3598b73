/*
 * Closed set of user inputs the achievements screen can send, covering chip taps by index, badge
 * taps carrying the badge, dialog and sheet dismissals, and settings, food-log and weigh-in taps.
 */
package com.selrobex.android.ui.my_achievements.ui

sealed class MyAchievementsAction {
    data class OnFilterChipClicked(val index: Int) : MyAchievementsAction()
    data object OnChangeSettingsClicked : MyAchievementsAction()
    data class OnBadgeItemClicked(val badge: BadgeItem) : MyAchievementsAction()
    data object OnDialogDismissed : MyAchievementsAction()
    data object OnBottomSheetDismissed : MyAchievementsAction()
    data object OnBadgeFoodLogInClicked : MyAchievementsAction()
    data object OnBadgeWeighInClicked : MyAchievementsAction()
}
