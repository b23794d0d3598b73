/*
 * Checks that the input holds every profile value, asks the gateway to predict a recommended daily
 * intake and, only if that prediction succeeds, saves the unit choices, goal and activity level,
 * clears cached prediction data and refreshes the shared variables before calling onSuccess. A
 * missing value reports Step.Begin, a failed prediction reports Step.Check and any exception
 * reports Step.Done.
 */
package com.selrobex.android.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure

class RefreshCommonVariablesImpl(
    private val gateway: RefreshCommonVariables.CommonVariablesGateway,
    private val appContext: Context
) : RefreshCommonVariables {
    override suspend fun execute(
        input: RefreshCommonVariables.CommonVariablesInput,
        onStep: suspend (RefreshCommonVariables.Step) -> Unit,
        onSuccess: suspend () -> Unit
    ) {
        try {
            // The later non-null assertions depend on each input getter returning the same
            // non-null value when called again.
            if (
                input.age() != null &&
                input.height() != null &&
                input.weight() != null &&
                input.sex() != null &&
                input.goal() != null &&
                input.activityLevel() != null &&
                input.calorieDifference() != null
            ) {
                // Weight is passed before height here.
                val calResult = gateway.predictRecommendedDailyIntake(
                    input.age()!!,
                    input.weight()!!,
                    input.height()!!,
                    input.sex()!!,
                    input.goal()!!,
                    input.activityLevel()!!,
                    input.calorieDifference()!!
                )
                // Returning here leaves every saved setting unchanged.
                if (!calResult) {
                    onStep(RefreshCommonVariables.Step.Check)
                    return
                }

                if (input.usesCentimeters()) gateway.saveHeight(HeightMeasure.Cm)
                else gateway.saveHeight(HeightMeasure.Inch)

                if (input.usesKilograms()) gateway.saveWeight(WeightMeasure.Kg)
                else gateway.saveWeight(WeightMeasure.Lb)

                gateway.saveGoal(input.goal()!!)
                gateway.clearCachedPredictedRdiData()
                gateway.refreshCommonVariables(input.option())
                gateway.saveActivityLevel(input.activityLevel()!!)
                onSuccess()
            } else {
                onStep(RefreshCommonVariables.Step.Begin)
            }
        } catch (e: Exception) {
            // This also catches failures from the gateway saves and callbacks, so steps that
            // already ran stay applied.
            onStep(RefreshCommonVariables.Step.Done)
        }
    }
}
