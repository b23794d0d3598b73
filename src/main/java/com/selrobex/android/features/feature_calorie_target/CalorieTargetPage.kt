package com.selrobex.android.features.feature_calorie_target

/**
 * Pages of the calorie target flow, each with its navigation route.
 */
enum class CalorieTargetPage(val route: String) {
    VIEW("view"),
    CALCULATE("calculate"),
    DOB("dob"),
    GENDER("gender"),
    ACTIVITY("activity"),
    WEIGHT("weight"),
    HEIGHT("height"),
    GOAL_WEIGHT("goal_weight"),
    PACE("pace"),
    RESULT("result");

    /**
     * True only for per-field input pages; VIEW, CALCULATE and RESULT are excluded.
     */
    val isFieldPage: Boolean
        get() = this != VIEW && this != CALCULATE && this != RESULT
}
