/*
 * Checks what a Google Fit click does in SettingsFragmentViewModel, depending on what the data
 * store reports for Google Fit being active. Each collaborator is a reflection proxy, and the data
 * store records every value written to it. The data store is shared with the
 * GoogleHealthConnectHelper, so both read the same active flag. A helper collects the view model's
 * event flow, sends the click intent and drains the main looper before returning the effects.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewModelScope
import app.weighin.ActivitySourceActions
import app.weighin.ActivitySourceQueries
import app.streak.GoalService
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseActivitySourceUseCase
import com.selrobex.android.features.feature_exercise.usecase.SaveThirdPartyExerciseDataUseCase
import java.lang.reflect.Proxy
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Google Fit row: without the permission a click asks for it, with it a click turns Fit off. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsFragmentViewModelTest {

    /**
     * Builds a java.lang.reflect.Proxy for interface T that hands each call's method name and
     * arguments to answer and returns its result, which is null by default.
     */
    private inline fun <reified T> stub(noinline answer: (String, Array<out Any?>?) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args)
        } as T

    private fun viewModel(fitActive: Boolean, written: MutableList<Boolean>): SettingsFragmentViewModel {
        val app = RuntimeEnvironment.getApplication()
        // isGoogleFitActive answers with fitActive, and setGoogleFitActive appends its second
        // argument to written, so the tests can see exactly which values were stored.
        val store = stub<SuspendDataStore> { name, args ->
            when (name) {
                "isGoogleFitActive" -> fitActive
                "setGoogleFitActive" -> { written += args!![1] as Boolean; Unit }
                else -> null
            }
        }
        // The helper receives the same store as the view model, so an active flag read through
        // either one comes from the same stub.
        val healthConnect = GoogleHealthConnectHelper(
            app,
            SaveThirdPartyExerciseDataUseCase(stub<ActivitySourceQueries.ActivitySourceSaver>()),
            SaveThirdPartyExerciseActivitySourceUseCase(stub<ActivitySourceActions.ActivitySourceHandler>()),
            store,
        )
        // Each bare stub() takes its interface type from the matching constructor parameter.
        return SettingsFragmentViewModel(
            app, stub(), stub(), stub(), stub(), stub(), stub(), store, healthConnect,
            stub(), stub(), stub(), IterableHelper(), stub<AsyncDataLoader>(), stub<GoalService>(),
        )
    }

    private fun effectsOfGoogleFitClick(model: SettingsFragmentViewModel): List<SettingsFragmentViewModel.ViewEffect> {
        val effects = mutableListOf<SettingsFragmentViewModel.ViewEffect>()
        // The collector runs in the view model's own scope, so it is launched on the main looper
        // the tests drain.
        model.viewModelScope.launch { model.eventFlow.collect { effects += it } }
        // Draining the looper first means the collector is already subscribed when the click is
        // processed.
        shadowOf(Looper.getMainLooper()).idle()
        model.processIntent(SettingsFragmentViewModel.Intent2.OnGoogleFitClicked)
        // Runs the work the click posted, so the effects and the store writes are complete before
        // the list is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return effects
    }

    @Test
    fun clickWithoutPermissionAsksForIt() {
        val written = mutableListOf<Boolean>()
        val effects = effectsOfGoogleFitClick(viewModel(fitActive = false, written = written))
        assertEquals(listOf(SettingsFragmentViewModel.ViewEffect.GoogleFitPermissionRequest), effects)
        // A click that only asks for permission stores nothing.
        assertTrue(written.isEmpty())
    }

    @Test
    fun clickWithPermissionTurnsGoogleFitOff() {
        val written = mutableListOf<Boolean>()
        val model = viewModel(fitActive = true, written = written)
        val effects = effectsOfGoogleFitClick(model)
        assertTrue(effects.isEmpty())
        // Exactly one write, of false, and no effect: turning Fit off needs no permission request.
        assertEquals(listOf(false), written)
        // The state mirrors the write, so the row shows Fit as off.
        assertEquals(false, model.stateFlow.value.isGoogleFitEnabled)
    }
}
