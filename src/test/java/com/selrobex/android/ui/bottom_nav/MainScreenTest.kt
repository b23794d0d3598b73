package com.selrobex.android.ui.bottom_nav

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.R
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** A signed-up member opens the main screen and lands on the food diary, its default tab (job 14). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class MainScreenTest {
    private lateinit var backend: Backend

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
    }

    @After
    fun stopServer() {
        backend.stop()
        // Robolectric creates the app again for the next test but keeps static state: let it set Picasso's singleton again.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun signedInMemberSeesTheDiaryTab() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The sign-up call posts work to the main thread, which a paused Robolectric looper runs only when idled.
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(
                    arrayOf("email", "ann@example.com"), arrayOf("memberName", "ann_diary"),
                    arrayOf("password", "secret12"), arrayOf("countryCode", "US"),
                ),
            )
        }
        while (!signUp.isCompleted) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(runBlocking { signUp.await() }.isLinked)

        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The diary's own body is not in the first commit (README), so the tab is checked as the main screen shows it.
        val shown = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        assertTrue("diary tab not shown: $shown", shown is FoodJournalFragment && !shown.isHidden && shown.isResumed)
        assertEquals(R.id.thirdTabId, activity.findViewById<BottomNavigationView>(R.id.navigation_view)!!.selectedItemId)
        assertNull("left the main screen", shadowOf(activity).nextStartedActivity)
    }
}
