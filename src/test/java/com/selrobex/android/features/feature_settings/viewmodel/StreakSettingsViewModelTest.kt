/*
 * Checks the streak goal flow of StreakSettingsViewModel against fakes. Goals records the saved
 * option and either accepts or refuses each save. Analytics events go through an Avo instance into
 * Destination, which keeps only the event names. The view model reads its first state off the main
 * thread, so each test calls settle before sending intents and again after a save, because the
 * save also completes asynchronously.
 */
package com.selrobex.android.features.feature_settings.viewmodel

import android.app.Application
import android.os.Looper
import app.analytics.EventListener
import app.streak.GoalService
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel.StreakSettingsIntent
import com.selrobex.android.util.BroadcastSupport
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sh.avo.Avo
import sh.avo.AvoEnv

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreakSettingsViewModelTest {

    /**
     * An Avo event listener that keeps each logged event name in order and ignores every other
     * callback.
     */
    private class Destination : EventListener {
        val events = mutableListOf<String>()
        override fun onInit(env: AvoEnv) {}
        override fun onReset() {}
        override fun logEvent(eventName: String, eventProperties: Map<String, *>) {
            events += eventName
        }
        override fun identify(userId: String) {}
        override fun setUserProperties(userId: String, userProperties: Map<String, *>) {}
    }

    /**
     * Only set changes anything: with accepts false, saved stays as it was and set returns false.
     */
    private class Goals(var saved: StreakGoalOption, private val accepts: Boolean) : GoalService {
        override suspend fun getStreakGoalOption() = saved
        override suspend fun set(option: StreakGoalOption): Boolean {
            if (accepts) saved = option
            return accepts
        }
        override suspend fun assignNewUserDefaultGoal() {}
    }

    private fun viewModel(goals: GoalService, destination: Destination): StreakSettingsViewModel {
        // Sets the process-wide broadcast support before the view model is built.
        BroadcastSupportHolder.broadcastSupport = BroadcastSupport
        val avo = Avo(AvoEnv.PROD, destination)
        // The data store proxy answers true for shouldDisplayStreakInDiary and null for every
        // other method, so isStreakDisplayOn turning true marks the first load.
        val store = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SuspendDataStore::class.java)) { _, method, _ ->
            if (method.name == "shouldDisplayStreakInDiary") true else null
        } as SuspendDataStore
        // The loader's saveData call returns the Avo instance; every other call returns null.
        val loader = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AsyncDataLoader::class.java)) { _, method, _ ->
            if (method.name == "saveData") avo else null
        } as AsyncDataLoader
        return StreakSettingsViewModel(RuntimeEnvironment.getApplication(), store, goals, loader)
    }

    // The goal is read on the IO dispatcher, so the main looper is run until the state arrives.
    private fun settle(done: () -> Boolean) {
        // Makes up to 400 rounds of draining the main looper and sleeping 5 ms, then fails if done
        // never became true.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(5)
        }
        fail("state did not settle")
    }

    @Test
    fun onlyAnotherGoalCanBeSavedAndSavingItReportsTheChange() {
        val destination = Destination()
        val goals = Goals(StreakGoalOption.THREE, accepts = true)
        val vm = viewModel(goals, destination)
        // Waits for the initial load before any goal is selected.
        settle { vm.state.value.isStreakDisplayOn == true }

        // Selecting THREE, the goal already saved, leaves saving disabled. Selecting EVERYDAY
        // enables it.
        vm.processIntent(StreakSettingsIntent.OnStreakGoalSelected(StreakGoalOption.THREE))
        assertFalse(vm.state.value.goalSaveEnabled)
        vm.processIntent(StreakSettingsIntent.OnStreakGoalSelected(StreakGoalOption.EVERYDAY))
        assertTrue(vm.state.value.goalSaveEnabled)

        vm.processIntent(StreakSettingsIntent.OnStreakGoalSaved)
        // After an accepted save, the fake holds EVERYDAY, the state's saved goal matches, saving
        // is disabled again, and one streak_goal_change event is logged.
        settle { vm.state.value.savedStreakGoal == StreakGoalOption.EVERYDAY }
        assertEquals(StreakGoalOption.EVERYDAY, goals.saved)
        assertFalse(vm.state.value.goalSaveEnabled)
        assertTrue("streak_goal_change" in destination.events)
    }

    @Test
    fun aRefusedSaveGoesBackToTheSavedGoal() {
        val destination = Destination()
        val vm = viewModel(Goals(StreakGoalOption.THREE, accepts = false), destination)
        settle { vm.state.value.isStreakDisplayOn == true }

        // The fake refuses this save of ONCE, which differs from the saved THREE.
        vm.processIntent(StreakSettingsIntent.OnStreakGoalSelected(StreakGoalOption.ONCE))
        vm.processIntent(StreakSettingsIntent.OnStreakGoalSaved)
        // Saving turns disabled once the refusal has been handled, and the selection falls back to
        // THREE.
        settle { !vm.state.value.goalSaveEnabled }

        assertEquals(StreakGoalOption.THREE, vm.state.value.selectedStreakGoal)
        assertEquals(StreakGoalOption.THREE, vm.state.value.savedStreakGoal)
        // A refused save logs no goal-change event.
        assertFalse("streak_goal_change" in destination.events)
    }
}
