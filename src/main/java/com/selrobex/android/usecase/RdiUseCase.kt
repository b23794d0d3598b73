/*
 * Declares how a recommended daily intake is computed: execute takes body measurements, goal,
 * activity level and a current value, and it reports one of three outcomes or an exception. The
 * calculator exposes unit conversion, an age lookup, an activity multiplier and a goal adjustment
 * alongside calculateRdi. The non-null arguments of calculateRdi match nullable fields in Params.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIActivityLevel
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIGoal
import com.selrobex.android.cores.core_entity.domain.Sex

interface RdiUseCase {
    suspend fun execute(params: Params, onResult: suspend (RdiOutcome) -> Unit, onError: (Exception) -> Unit)

    /**
     * Most fields are nullable, so they must be checked before calculateRdi, which needs non-null
     * values; weight and height are held in kilograms and centimetres next to the metric flags.
     */
    data class Params(
        val isHeightMetric: Boolean,
        val isWeightMetric: Boolean,
        val goal: RecommendedDailyIntake.RDIGoal?,
        val ageValue: Int?,
        val weightInKg: Double?,
        val heightInCm: Double?,
        val sex: Sex?,
        val rdiActivityLevel: RecommendedDailyIntake.RDIActivityLevel?,
        val rdi: Int?,
        val dateInt: Int
    )

    /**
     * All three outcomes are objects with no data, so onResult learns only which state was
     * reached.
     */
    sealed interface RdiOutcome {
        object ReadyRdiOutcome : RdiOutcome
        object PendingRdiOutcome : RdiOutcome
        object UnavailableRdiOutcome : RdiOutcome
    }

    interface RdiCalculator {
        suspend fun getRdiForAge(age: Int): Int
        suspend fun convertWeight(weight: WeightMeasure): Double
        suspend fun convertHeight(height: HeightMeasure): Double
        suspend fun getActivityMultiplier(activityLevel: RDIActivityLevel): Double
        suspend fun getGoalAdjustment(goal: RDIGoal): Double
        suspend fun calculateRdi(
            age: Int,
            weightInKg: Double,
            heightInCm: Double,
            sex: Sex,
            goal: RDIGoal,
            activityLevel: RDIActivityLevel,
            currentRdi: Int
        ): Int
        suspend fun loadProfile()
    }
}
