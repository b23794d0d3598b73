package com.selrobex.android

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import com.google.firebase.provider.FirebaseInitProvider
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.activity.RegistrationActivity
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The app as its launcher starts it: CounterApplication from the manifest, then StartupActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class AppStartTest {
    private lateinit var backend: Backend

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        // Android creates the manifest's providers at process start; Robolectric leaves them to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    @After
    fun stopServer() {
        backend.stop()
        // Robolectric creates the app again for the next test but keeps static state: let it set Picasso's singleton again.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /** A new install has no account, so the launcher screen hands on to registration, which comes up. */
    @Test
    fun launcherActivityStartsRegistration() {
        val activity = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val next = awaitStarted { shadowOf(activity).nextStartedActivity }
        assertNotNull("StartupActivity started no screen", next)
        assertEquals(RegistrationActivity::class.java.name, next!!.component?.className)

        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Lifecycle.State.RESUMED, registration.lifecycle.currentState)
    }

    /** Runs the main looper until [started] gives an intent: the start loads its resources off the main thread. */
    private fun awaitStarted(started: () -> Intent?): Intent? {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            started()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
