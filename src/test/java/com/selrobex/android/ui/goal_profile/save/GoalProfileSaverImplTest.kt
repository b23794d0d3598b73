/*
 * Checks that GoalProfileSaverImpl stops at a refused weigh-in. When the same saver handles the
 * same request again, it resumes at the weigh-in instead of resending the goal weight. A
 * reflection proxy stands in for the data source: it records every method name in call order,
 * answers saveGoalRange with a flag the test flips between runs, and returns Unit for everything
 * else. The segmentation use case always reports success, and the date helper is replaced before
 * the saver is built.
 */
package com.selrobex.android.ui.goal_profile.save

import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.usecase.UserResponsesUseCase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class GoalProfileSaverImplTest {

    /**
     * Replaces the global date helper with a proxy, and any call other than getTodayDateInt fails
     * its check, so the test also fails if the saver asks the helper for anything else.
     */
    init {
        // the weigh-in is keyed by today's day int
        GeneralUtilsHolder.generalUtils = Proxy.newProxyInstance(
            DateTimeHelper::class.java.classLoader,
            arrayOf(DateTimeHelper::class.java)
        ) { _, method, _ ->
            check(method.name == "getTodayDateInt")
            20_000
        } as DateTimeHelper
    }

    @Test
    fun aRejectedWeighInFailsTheSaveAndOnlyTheWeighInIsSentAgainOnRetry() = runBlocking {
        val calls = mutableListOf<String>()
        // Starts false, so the first run's weigh-in is refused.
        var acceptWeighIn = false
        val gateway = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GoalProfileSaveDataSource::class.java)) { _, method, args ->
            calls += method.name
            when (method.name) {
                "saveGoalRange" -> {
                    // The weigh-in carries the current weight, 80.0, not the start weight of 85.0
                    // or either goal weight.
                    assertEquals(80.0, args[0] as Double, 0.0)
                    acceptWeighIn
                }
                else -> Unit
            }
        } as GoalProfileSaveDataSource
        val segmentation = object : UserResponsesUseCase {
            override suspend fun execute(
                responsesParams: UserResponsesUseCase.ResponsesParams,
                successHandler: suspend () -> Unit,
                errorHandler: suspend (UserResponsesUseCase.ResponseResult) -> Unit,
            ) = successHandler()
        }
        val saver = GoalProfileSaverImpl(segmentation, IterableHelper(), gateway)
        val request = GoalProfileSaveRequest(
            changedGoalWeightKg = 70.0, savedGoalWeightKg = 75.0, currentWeightKg = 80.0,
            startWeightKg = 85.0, heightCm = 180.0, ageInYears = 40, sex = Sex.Female,
            goal = RecommendedDailyIntake.RDIGoal.LoseHalfPoundAWeek,
            activityLevel = RecommendedDailyIntake.RDIActivityLevel.Low, finalCalorieTarget = 1800,
            isCalorieTargetEdited = false, energyMeasure = EnergyMeasure.Calories,
            weightMeasure = WeightMeasure.Kg, heightMeasure = null, segmentationAnswers = null,
        )

        // the goal weight goes out, the weigh-in is refused: nothing after it is saved
        assertTrue(saver.handle(request).isFailure)
        assertEquals(listOf("saveWeightGoal", "saveGoalRange"), calls)

        // the retry sends the weigh-in again but not the goal weight, then the profile
        calls.clear()
        acceptWeighIn = true
        assertTrue(saver.handle(request).isSuccess)
        // The whole list is compared, so a missing, extra or reordered call fails the test, not
        // only a missing one.
        assertEquals(
            listOf("saveGoalRange", "saveGoalProfile", "saveActivityLevel", "saveTargetValue", "saveEnergyMeasure", "saveWeightMeasure"),
            calls,
        )
    }
}
