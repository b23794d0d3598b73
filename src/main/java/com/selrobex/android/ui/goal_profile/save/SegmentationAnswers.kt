/*
 * Holds segmentation answers. Both lists are star-projected, so any element type is accepted here.
 */
package com.selrobex.android.ui.goal_profile.save

import goal.BiggestGoalValue

data class SegmentationAnswers(
    val biggestGoal: BiggestGoalValue?,
    val biggestGoalOther: String?,
    val otherGoals: List<*>,
    val otherOther: String?,
    val challenges: List<*>,
    val challengeOther: String?
)
