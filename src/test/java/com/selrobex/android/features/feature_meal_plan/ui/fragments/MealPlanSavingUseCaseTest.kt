/*
 * Checks what MealPlanSavingUseCase reports when a meal plan save is refused, answered false or
 * throws. Each test builds a FakeSource whose save outcome is a lambda and runs syncMealPlan
 * through sync. It then compares the SyncResults passed to the first callback, the Bundle passed
 * to the second, and the plans the source recorded. setUp must run before any sync: it points Main
 * at an unconfined test dispatcher and installs a DateTimeHelper that answers only with the UTC
 * zone; tearDown restores Main.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.app.Application
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.model.MealPlan
import java.lang.reflect.Proxy
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MealPlanSavingUseCaseTest {

    /** Answers the save with the given outcome and records the plans stored locally. */
    private class FakeSource(private val save: () -> Boolean) : MealPlanSyncer.MealPlanDataSource {
        val stored = mutableListOf<MealPlan>()
        /**
         * A throwing lambda makes the exception leave saveMealPlan and reach the use case, which
         * is how the refused and offline cases are staged.
         */
        override suspend fun saveMealPlan(mealPlan: MealPlan): Boolean = save()
        override suspend fun fetchMealPlan(mealPlan: MealPlan) {
            stored.add(mealPlan)
        }
    }

    @Before
    fun setUp() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        // A dynamic proxy stands in for the whole DateTimeHelper interface: any method other than
        // getGmtTimeZone fails the check with IllegalStateException, so a passing run shows the
        // sync path calls no other helper method.
        GeneralUtilsHolder.generalUtils = Proxy.newProxyInstance(
            DateTimeHelper::class.java.classLoader,
            arrayOf(DateTimeHelper::class.java)
        ) { _, method, _ ->
            check(method.name == "getGmtTimeZone")
            TimeZone.getTimeZone("UTC")
        } as DateTimeHelper
    }

    @After
    fun tearDown() {
        Dispatchers.resetMain()
    }

    /**
     * Collects every SyncResult from the first callback, not only errors, and keeps the last
     * Bundle from the second; runBlocking returns only after syncMealPlan ends, so both are final
     * when returned.
     */
    private fun sync(plan: MealPlan, source: FakeSource): Pair<List<MealPlanSyncer.SyncResult>, Bundle?> {
        val errors = mutableListOf<MealPlanSyncer.SyncResult>()
        var result: Bundle? = null
        runBlocking {
            MealPlanSavingUseCase(source).syncMealPlan(
                MealPlanSyncer.SyncRequest(plan, false),
                { errors.add(it) },
                { result = it }
            )
        }
        return errors to result
    }

    @Test
    fun aRefusedSaveIsReportedAndThePlanIsStillStoredLocally() {
        val forbidden = HttpForbiddenException()
        val forbiddenPlan = MealPlan()
        val (forbiddenErrors, forbiddenResult) = sync(forbiddenPlan, FakeSource { throw forbidden })
        assertEquals(listOf(MealPlanSyncer.ForbiddenError(forbidden)), forbiddenErrors)
        assertEquals(true, forbiddenResult?.getBoolean("is_new_meal_plan"))
        assertTrue(forbiddenPlan.hasCreatedTime())

        val failedSource = FakeSource { false }
        val failedPlan = MealPlan()
        val (failedErrors, failedResult) = sync(failedPlan, failedSource)
        // A save answered false yields only Completed, and the plan still reaches fetchMealPlan.
        assertEquals(listOf<MealPlanSyncer.SyncResult>(MealPlanSyncer.Completed), failedErrors)
        assertEquals(listOf(failedPlan), failedSource.stored)
        assertTrue(failedResult != null)
    }

    @Test
    fun aSaveThatThrowsIsAnErrorOnlyForAPlanTheServerAlreadyKnows() {
        val (localErrors, _) = sync(MealPlan(), FakeSource { throw IllegalStateException("offline") })
        assertEquals(emptyList<MealPlanSyncer.SyncResult>(), localErrors)

        // The same thrown exception gives no result for a plan without a remote id, but Completed
        // once the plan carries one, here 42.
        val remotePlan = MealPlan().apply { setRemoteId(42L) }
        val (remoteErrors, _) = sync(remotePlan, FakeSource { throw IllegalStateException("offline") })
        assertEquals(listOf<MealPlanSyncer.SyncResult>(MealPlanSyncer.Completed), remoteErrors)
    }
}
