/*
 * Runs the registration flow in Robolectric against a local Backend, from app start up to the
 * current-weight step. StartupActivity's looper is run until it starts an activity, and that
 * intent is used to build RegistrationActivity. That activity is then sent straight to the
 * diet-goal screen. Every action is followed by idle(), so posted work and fragment transactions
 * finish before shown() checks which fragment fills fragmentContainer. That check makes each step
 * assert the screen order. The Backend is started and stopped around each test, and the Picasso
 * singleton is cleared afterwards.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.firebase.provider.FirebaseInitProvider
import com.selrobex.android.R
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.activity.RegistrationActivity
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Onboarding's weight steps: a new user picks a goal to lose weight, then enters the goal weight, a gender and the current weight. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class RegistrationWeightStepsTest {
    /**
     * Set anew for each test by startServer and stopped in stopServer.
     */
    private lateinit var backend: Backend

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        // Creates the FirebaseInitProvider so Firebase is initialised before the activities use
        // it.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    @After
    fun stopServer() {
        backend.stop()
        // Clears Picasso's private static singleton by reflection, so the next test builds its own
        // instance instead of reusing this one.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun goalWeightThenGenderThenCurrentWeight() {
        val start = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        var next: Intent? = null
        // This is a wall-clock budget of 20 seconds, and the loop ends at the deadline whether or
        // not an activity was started.
        val deadline = System.currentTimeMillis() + 20_000
        while (next == null && System.currentTimeMillis() < deadline) {
            idle()
            // nextStartedActivity removes the intent from the shadow's queue and returns null
            // until StartupActivity has started something.
            next = shadowOf(start).nextStartedActivity
        }
        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, next).setup().get()
        idle()
        // Jumps directly to the diet-goal step, passing an empty Intent.
        registration.launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.RegistrationDietGoal), Intent())
        idle()

        // shown() is called again for each tap, so every tap goes to the fragment currently on
        // screen.
        tap(shown<RdiGoalRegistrationFragment>(registration), R.id.second_tile)
        tap(shown<RdiGoalRegistrationFragment>(registration), R.id.next_button)

        val goalWeight = shown<RegistrationGoalWeightFragment>(registration)
        enterWeight(goalWeight, "70")
        tap(goalWeight, R.id.next_button)

        val gender = shown<GenderSelectionFragment>(registration)
        // Tapping detail_image chooses a gender, and the next tap moves on to the next step.
        tap(gender, R.id.detail_image)
        tap(gender, R.id.next_button)

        val currentWeight = shown<RegistrationCurrentWeightFragment>(registration)
        enterWeight(currentWeight, "82")
        // The test ends here: the enabled next button shows that the value "82" was accepted.
        assertTrue(currentWeight.requireView().findViewById<View>(R.id.next_button).isEnabled)
    }

    @Test
    fun goalWeightShownAgainAfterBack() {
        val start = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (next == null && System.currentTimeMillis() < deadline) {
            idle()
            next = shadowOf(start).nextStartedActivity
        }
        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, next).setup().get()
        idle()
        registration.launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.RegistrationDietGoal), Intent())
        idle()
        tap(shown<RdiGoalRegistrationFragment>(registration), R.id.second_tile)
        tap(shown<RdiGoalRegistrationFragment>(registration), R.id.next_button)
        enterWeight(shown<RegistrationGoalWeightFragment>(registration), "70")
        tap(shown<RegistrationGoalWeightFragment>(registration), R.id.next_button)
        shown<GenderSelectionFragment>(registration)

        // Going back must restore the goal-weight step with the number typed before and its next
        // button enabled.
        registration.onBackPressedDispatcher.onBackPressed()
        idle()
        val goalWeight = shown<RegistrationGoalWeightFragment>(registration).requireView()
        assertEquals("70", goalWeight.findViewById<EditText>(R.id.search_input).text.toString())
        assertTrue(goalWeight.findViewById<View>(R.id.next_button).isEnabled)
    }

    /** The step's form: the title of its second include, the number and the unit spinner with kilograms and pounds. */
    private fun enterWeight(step: Fragment, value: String) {
        val view = step.requireView()
        assertNotNull(view.findViewById<TextView>(R.id.title_text))
        assertEquals(2, view.findViewById<Spinner>(R.id.category_spinner).adapter.count)
        // Setting the text triggers the field's listeners, and idle lets anything they post run.
        view.findViewById<EditText>(R.id.search_input).setText(value)
        idle()
    }

    private inline fun <reified T : Fragment> shown(registration: RegistrationActivity): T {
        val fragment = registration.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // The view check makes sure the fragment's view exists, so later requireView calls do not
        // throw; the message names both the expected type and the actual fragment.
        assertTrue("not ${T::class.simpleName}: $fragment", fragment is T && fragment.view != null)
        return fragment as T
    }

    private fun tap(step: Fragment, id: Int) {
        // performClick runs the listener at once, and idle then lets any resulting navigation be
        // committed.
        step.requireView().findViewById<View>(id).performClick()
        idle()
    }

    private fun idle() {
        // Each of the 10 rounds moves the looper clock forward by 50 ms, for 500 ms in total, and
        // sleeps 10 ms of real time so other threads can post results between rounds.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
