package com.selrobex.android.ui.goal_profile.save

import segmentation.BiggestGoalValue

/**
 * otherGoals and challenges are never null but may be empty. Each free-text field may be null.
 */
internal data class SegmentationAnswers(
    val biggestGoal: BiggestGoalValue?,
    val biggestGoalOtherText: String?,
    val otherGoals: List<*>,
    val otherGoalsOtherText: String?,
    val challenges: List<*>,
    val challengesOtherText: String?
)
