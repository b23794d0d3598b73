package com.selrobex.android

import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.activity.RegistrationActivity
import com.selrobex.android.ui.fragments.MixedRegistrationFragment
import com.selrobex.server.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app as its launcher starts it: CounterApplication from the manifest, then StartupActivity and the screen it routes to. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class AppStartTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
    }

    @After
    fun stopServer() {
        backend.stop()
        launcher.close()
    }

    /** A new install has no account: the launcher opens the first onboarding screen, Back leaves the app, and a relaunch opens it again. */
    @Test
    fun newInstallOpensOnboarding() {
        val first = launcher.launch()
        assertEquals(RegistrationActivity::class.java, first.javaClass)
        val shown = (first as RegistrationActivity).supportFragmentManager.fragments.single { it.isVisible }
        assertTrue("$shown", shown is MixedRegistrationFragment && shown.isResumed)

        // The launcher activity finished once it routed: Back leaves the app, which goes to the background.
        assertNull(launcher.back())

        // Started again in the same process, the launcher activity routes as on the first start.
        assertEquals(RegistrationActivity::class.java, launcher.launch().javaClass)
    }
}
