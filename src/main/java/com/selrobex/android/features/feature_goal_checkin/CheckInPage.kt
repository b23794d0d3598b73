package com.selrobex.android.features.feature_goal_checkin

/**
 * The pages of the check-in flow; [route] is the navigation route of each page.
 */
enum class CheckInPage(val route: String) {
    /**
     * Each route string must be unique, because it names one navigation destination.
     */
    GOAL_WEIGHT("goal_weight"),

    ACTIVITY("activity"),

    HEALTH_GOAL_PRIMARY("health_goal_primary"),

    HEALTH_GOAL_OTHER("health_goal_other"),

    BARRIERS("barriers"),

    COMPLETE("complete"),

    RECOMMENDATION("recommendation"),
    ;
}
