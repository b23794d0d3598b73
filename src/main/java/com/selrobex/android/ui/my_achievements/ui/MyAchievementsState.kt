/*
 * Immutable screen state holding three badge lists, the selected chip index (default 0), the
 * focused badge, and dialog and loading flags, with defaults for an empty idle screen.
 */
package com.selrobex.android.ui.my_achievements.ui

data class MyAchievementsState(
    val selectedChipIndex: Int = 0,
    val starterBadgeList: List<BadgeItem> = emptyList(),
    val foodLogBadgeList: List<BadgeItem> = emptyList(),
    val weighInBadgeList: List<BadgeItem> = emptyList(),
    val shouldShowBadgesOtherThanStarterBadgesShown: Boolean = true,
    val currentSelectedBadgeItem: BadgeItem? = null,
    val showGamificationUserMessageDialog: Boolean = false,
    val isLoading: Boolean = false,
)
