package com.selrobex.android

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.server.Backend
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 57: when the app comes back to the foreground it refreshes the member's data from the server: a subscription that the
 * member's account got meanwhile (on another device) makes him premium in the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class AppForegroundRefreshTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
    }

    @After
    fun stopServer() {
        settle()
        backend.stop()
        launcher.close()
        PremiumStatusManager.clearInstance()
    }

    @Test
    fun comingBackToTheForegroundLoadsTheMembersSubscriptionFromTheServer() {
        assertTrue(onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", "fay@example.com"), arrayOf("memberName", "fay_back"), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }.isLinked)
        assertTrue(launcher.launch() is BottomNavigationActivity)
        settle()
        assertFalse(PremiumStatusManager.getInstance().isPremium())

        launcher.home()
        // The test's own call: the member's account on the server holds a subscription now.
        serverUser("fay@example.com").let { it.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(it, true) }

        assertTrue(launcher.bringToFront() is BottomNavigationActivity)
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
    }

    /** The replacement server's account (package-private there): read through reflection. */
    private fun serverUser(email: String): Any {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        return users.values.first { user -> user!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(user) == email }!!
    }
}
