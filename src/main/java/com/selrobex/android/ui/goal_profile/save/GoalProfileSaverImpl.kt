/*
 * Saves a goal profile request on the IO dispatcher and returns a Result, so any exception thrown
 * here, including a rejected weigh-in, becomes a failure instead of propagating. Goal weight and
 * weigh-in writes are skipped when they match the values cached in lastWeight and lastWeighIn.
 * Those values stay set after a run that fails partway and are cleared after a full success, so a
 * retry does not resend what already went through. The remaining gateway writes and Iterable calls
 * run on every call, and segmentation answers become keyed user responses at the end.
 */
package com.selrobex.android.ui.goal_profile.save

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_network.dto.UserResponse
import com.selrobex.android.usecase.UserResponsesUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import goal.BiggestGoalValue

/**
 * Saves the goal profile: pushes changed goal weight and weigh-in values (deduplicated against the
 * last saved ones), persists goal targets and measures, reports the profile to Iterable and stores
 * the segmentation answers.
 */
class GoalProfileSaverImpl(
    private val saveSegmentation: UserResponsesUseCase,
    private val iterableHelper: IterableHelper,
    private val gateway: GoalProfileSaveDataSource,
) : GoalProfileSaveHandler {

    /**
     * Holds a goal weight already pushed in a run that has not yet completed, so a retry with the
     * same changed value skips saveWeightGoal and the Iterable update.
     */
    private var lastWeight: Double? = null
    /**
     * Pairs the day value from getTodayDateInt with the weight saved then, so a different day
     * value makes the same weight count as new, e.g. (d, 80.0) versus (d+1, 80.0).
     */
    private var lastWeighIn: Pair<Int, Double>? = null

    override suspend fun handle(request: GoalProfileSaveRequest): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                // With no changed goal weight, the saved one is used, and this one value feeds
                // both saveGoalRange and saveTargetValue.
                val targetWeight = request.changedGoalWeightKg ?: request.savedGoalWeightKg

                // Dedup: only push a changed goal weight.
                val weightToSave = request.changedGoalWeightKg?.takeIf { it != lastWeight }
                if (weightToSave != null) {
                    gateway.saveWeightGoal(weightToSave)
                    lastWeight = weightToSave
                    iterableHelper.setGoalWeightKg(weightToSave)
                }

                // Dedup: only push a NEW (day, weight) weigh-in.
                val dayIndex = GeneralUtilsHolder.generalUtils.getTodayDateInt()
                val currentWeight = request.currentWeightKg
                val weighInToSave = currentWeight?.takeIf { (dayIndex to it) != lastWeighIn }
                if (weighInToSave != null) {
                    val accepted = gateway.saveGoalRange(weighInToSave, targetWeight)
                    // A false result throws IllegalStateException, which runCatching turns into a
                    // failed Result. All later writes in this run are skipped, lastWeighIn stays
                    // unchanged, and lastWeight keeps any goal weight already pushed.
                    check(accepted) { "weigh-in rejected" }
                    // Cached only after the gateway accepts the weigh-in, so a rejected one is
                    // sent again on the next call.
                    lastWeighIn = dayIndex to weighInToSave
                    iterableHelper.setCurrentWeightKg(weighInToSave)
                }

                // Persist goal targets + measures.
                gateway.saveGoalProfile(request)
                gateway.saveActivityLevel(request.finalCalorieTarget)
                gateway.saveTargetValue(targetWeight)
                gateway.saveEnergyMeasure(request.energyMeasure)
                gateway.saveWeightMeasure(request.weightMeasure)

                // Iterable telemetry.
                iterableHelper.setWeightUnit(request.weightMeasure.toLeanPlumString())
                val energyString =
                    if (request.energyMeasure == EnergyMeasure.Kilojoules) "kJ" else "kcal"
                iterableHelper.setEnergyUnit(energyString)
                iterableHelper.setRdiKcal(request.finalCalorieTarget.toLong())
                iterableHelper.setDiet(IterableHelper.mapGoalToSegment(request.goal.toLeanPlumString()))
                iterableHelper.setHeightCm(request.heightCm)
                iterableHelper.setGender(if (request.sex == Sex.Female) "female" else "male")
                // The activity level is not sent for an empty activity-level string.
                request.activityLevel.toLeanPlumString().takeIf { it.isNotEmpty() }
                    ?.let { iterableHelper.setActivityLevel(it) }

                // Segmentation answers, then reset the dedup cache.
                request.segmentationAnswers?.let { saveSegmentationAnswers(it) }

                // Reached only when every step above succeeded, so the next call pushes its values
                // again even if they are unchanged.
                lastWeight = null
                lastWeighIn = null
            }
        }

    /**
     * Stores the segmentation answers as user responses and pushes the goal and challenge
     * choices to Iterable.
     */
    private suspend fun saveSegmentationAnswers(answers: SegmentationAnswers) {
        // Keyed by question id; a question with no usable answer gets no entry.
        val responses = mutableMapOf<String, UserResponse>()

        val biggest = answers.biggestGoal
        if (biggest != null) {
            responses["onboarding_v1_11"] = UserResponse(
                responses = listOf(biggest.responseValue()),
                textResponse = answers.biggestGoalOther.takeIf { biggest is BiggestGoalValue.Other },
            )
            // The biggest goal is left out of the other goals unless it is "Other".
            val otherGoals = if (biggest is BiggestGoalValue.Other) answers.otherGoals.filterIsInstance<BiggestGoalValue>()
            else answers.otherGoals.filterIsInstance<BiggestGoalValue>().filter { it != biggest }
            // When the filtered list is empty no entry is written, yet setSecondaryGoals below
            // still receives an empty list.
            if (otherGoals.isNotEmpty()) {
                responses["onboarding_v1_18"] = UserResponse(
                    responses = otherGoals.map { it.responseValue() },
                    textResponse = answers.otherOther.takeIf { _ ->
                        otherGoals.any { it is BiggestGoalValue.Other }
                    },
                )
            }
            iterableHelper.setPrimaryGoal(biggest.analyticsName())
            iterableHelper.setSecondaryGoals(otherGoals.map { it.analyticsName() })
        }

        // Challenges are stored whether or not a biggest goal was given, and only BiggestGoalValue
        // items are kept.
        val challenges = answers.challenges.filterIsInstance<BiggestGoalValue>()
        if (challenges.isNotEmpty()) {
            responses["onboarding_v1_20"] = UserResponse(
                responses = challenges.map { it.responseValue() },
                textResponse = answers.challengeOther.takeIf { _ ->
                    challenges.any { it is BiggestGoalValue.Other }
                },
            )
            iterableHelper.setWeightLossChallenges(challenges.map { it.analyticsName() })
        }

        // Nothing is sent when no question produced a response, so onSegmentationSaved is not
        // called either.
        if (responses.isEmpty()) return

        // toMap hands over a read-only copy of the collected responses instead of the mutable map.
        saveSegmentation.execute(
            UserResponsesUseCase.ResponsesParams(responses.toMap()),
            { gateway.onSegmentationSaved() },
        ) {}
    }
}
