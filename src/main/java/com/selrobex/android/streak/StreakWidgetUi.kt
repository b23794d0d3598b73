/*
 * Carries the string resources, optional argument and badge flag for one streak widget state.
 */
package com.selrobex.android.streak

data class StreakWidgetUi(
    val goalLabelRes: Int,
    val statusTextRes: Int,
    val statusArg: String?,
    val badgeColored: Boolean,
)
