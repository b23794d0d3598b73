/*
 * Checks how SaveWeightUseCaseImpl turns a weight gateway's reply into its callbacks, running
 * under Robolectric with a stub gateway. The save helper hands each case's reply to the stub, runs
 * execute with fixed params, and records every callback it receives in order, so each assertion
 * compares whole outcome lists.
 */
package com.selrobex.android.ui.me_page

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.ui.me_page.usecase.SaveWeightUseCase
import com.selrobex.android.ui.me_page.usecase.SaveWeightUseCaseImpl
import gateway.WeightGateway
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SaveWeightUseCaseImplTest {

    /**
     * Builds a fresh stub per call, so replies never leak between cases; an empty result would
     * mean neither callback fired.
     */
    private fun save(reply: () -> String): List<Any> {
        val gateway = object : WeightGateway {
            override suspend fun saveWeight(
                currentWeight: Double, weightGoal: Double, weightJournal: String,
                isStartWeightOverridingMode: Boolean, weighInDateInt: Int,
                weightType: WeightType, shouldLaunchWeighIn: Boolean,
            ): String = reply()
        }
        val outcomes = mutableListOf<Any>()
        // runBlocking waits for the suspend execute to finish before outcomes is returned.
        runBlocking {
            SaveWeightUseCaseImpl(ApplicationProvider.getApplicationContext(), gateway).execute(
                SaveWeightUseCase.Params(80.0, 70.0, "", false, 20240916, WeightType.NEW, false),
                onError = { outcomes.add(it) },
                onSuccess = { outcomes.add("saved") },
            )
        }
        return outcomes
    }

    @Test
    fun shortReplyIsSuccessLongerReplyOrFailureIsAnError() {
        assertEquals(listOf("saved"), save { "OK" })
        // The reply text itself becomes the error's message.
        assertEquals(listOf(SaveWeightUseCase.SaveWeightResult.GenericError("Weight out of range")), save { "Weight out of range" })
        // A gateway exception reaches onError as GenericError carrying its message, not as a
        // thrown failure.
        assertEquals(listOf(SaveWeightUseCase.SaveWeightResult.GenericError("offline")), save { throw IllegalStateException("offline") })
    }
}
