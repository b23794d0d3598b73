/*
 * Closed set of navigation requests from the achievements screen, where only the weigh-in route
 * carries data: the badge it concerns.
 */
package com.selrobex.android.ui.my_achievements.ui

sealed interface MyAchievementsNavigationEvent {
    data class GoWeighInFromDashboardForResult(val weighInBadge: Badge) : MyAchievementsNavigationEvent

    data object GoToSettings : MyAchievementsNavigationEvent

    data object GoFoodJournal : MyAchievementsNavigationEvent

    data object ShowCheckInPromptIfDue : MyAchievementsNavigationEvent
}
