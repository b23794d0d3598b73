/*
 * Holds the onboarding answers and screen flags as one immutable value. Unanswered items start as
 * null, blank strings or empty lists. Being a data class, it compares by value and offers copy()
 * to make a changed version.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption
import com.selrobex.date_picker.BirthDateValue
import com.selrobex.android.new_component.progress_bar.ProgressModel
import goal.BiggestGoalValue

/**
 * Among the nullable fields, only weeklyWeightLoss has a non-null default, HalfKg, so it counts as
 * chosen before any input. The unit starts at Kg with hasWeightMeasureChanged false. Gender is a
 * bare Int whose values are not defined here.
 */
data class OnboardingState(
    val firstName: String = "",
    val weightGoal: DietGoal? = null,
    val biggestGoalValue: BiggestGoalValue? = null,
    val otherGoals: List<BiggestGoalValue> = emptyList(),
    val weightLossChallenges: List<BiggestGoalValue> = emptyList(),
    val height: Height? = null,
    val birthDate: BirthDateValue? = null,
    val email: String = "",
    val password: String = "",
    val currentWeight: Weight? = null,
    val goalWeight: Weight? = null,
    val regionState: RegionState = RegionState(),
    val gender: Int? = null,
    val activityLevel: RecommendedDailyIntake.RDIActivityLevel? = null,
    val weightMeasure: WeightMeasure = WeightMeasure.Kg,
    val hasWeightMeasureChanged: Boolean = false,
    val weeklyWeightLoss: WeeklyWeightLossOption? = WeeklyWeightLossOption.HalfKg,
    val memberName: String = "",
    val showLoading: Boolean = false,
    val progressBarData: List<ProgressModel> = emptyList(),
    val isGoogleSignUp: Boolean = false
)
