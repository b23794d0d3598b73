/*
 * Sealed set of user actions for the badge dialogs: two variants carry a clicked badge or a filter
 * chip index, and the others are parameterless singletons, so a `when` over them can be
 * exhaustive.
 */
package com.selrobex.android.ui.my_achievements.ui

sealed class BadgeDialogEvent {
    data class OnBadgeItemClicked(val badge: BadgeItem): BadgeDialogEvent()
    data class OnFilterChipClicked(val index: Int): BadgeDialogEvent()
    data object OnChangeSettingsClicked: BadgeDialogEvent()
    data object OnDialogDismissed : BadgeDialogEvent()
    data object OnBottomSheetDismissed : BadgeDialogEvent()
    data object OnInfoIconClicked: BadgeDialogEvent()
    data object OnBadgeFoodLogInClicked : BadgeDialogEvent()
    data object OnBadgeWeighInClicked : BadgeDialogEvent()

}
