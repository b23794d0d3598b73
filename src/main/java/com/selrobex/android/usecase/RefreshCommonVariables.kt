package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIActivityLevel
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIGoal
import com.selrobex.android.cores.core_entity.domain.Sex

/**
 * Recomputes the recommended daily intake from the user's profile and stores the profile's units,
 * goal and activity level with it.
 */
interface RefreshCommonVariables {
    /**
     * onStep reports where the refresh stopped: Begin when a profile value is missing, Check when
     * the intake could not be computed, Done when a step threw.
     */
    suspend fun execute(
        input: CommonVariablesInput,
        onStep: suspend (Step) -> Unit,
        onSuccess: suspend () -> Unit
    )

    sealed class Step {
        object Begin : Step()
        object Check : Step()
        object Done : Step()
    }

    /** The profile values; userId names the common variables to refresh. */
    class CommonVariablesInput(
        private val isMetric: Boolean,
        private val isWeightMetric: Boolean,
        private val goal: RDIGoal?,
        private val age: Int?,
        private val weightKg: Double?,
        private val heightCm: Double?,
        private val sex: Sex?,
        private val activityLevel: RDIActivityLevel?,
        private val activitySed: Int?,
        private val userId: Int,
    ) {
        fun usesCentimeters() = isMetric
        fun usesKilograms() = isWeightMetric
        fun goal() = goal
        fun age() = age
        fun weight() = weightKg
        fun height() = heightCm
        fun sex() = sex
        fun activityLevel() = activityLevel
        fun calorieDifference() = activitySed
        fun option() = userId
    }

    interface CommonVariablesGateway {
        suspend fun predictRecommendedDailyIntake(
            age: Int,
            weight: Double,
            height: Double,
            sex: Sex?,
            goal: RDIGoal,
            level: RDIActivityLevel,
            targetValue: Int
        ): Boolean

        suspend fun saveWeight(weightMeasure: WeightMeasure)
        suspend fun saveActivityLevel(activityLevel: RDIActivityLevel)
        suspend fun saveGoal(goal: RDIGoal?)
        suspend fun clearCachedPredictedRdiData()
        suspend fun refreshCommonVariables(id: Int)
        suspend fun saveHeight(heightMeasure: HeightMeasure)
    }
}
