/*
 * Immutable holder for the chosen activity level; null means none chosen.
 */
package com.selrobex.android.cores.core_goal_profile.state

data class ActivityLevelState(
    val activityLevel: Int? = null
)
