package com.selrobex.android.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_common_components.notification_centre.viewmodel.CyteRenViewModel
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The links and launcher shortcuts that StartupActivity handles open their screens for a signed-in member (the
 * notification centre's link its inbox); an unknown link opens the app's start (the main screen).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class DeepLinksAndShortcutsTest {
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
    }

    @Test
    fun linksAndShortcutsOpenTheirScreens() {
        assertTrue(onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", "lin@example.com"), arrayOf("memberName", "lin_links"), arrayOf("password", "secret12"), arrayOf("countryCode", "US"), arrayOf("heightCm", "175"), arrayOf("currentWeightKg", "82.5"), arrayOf("goalWeightKg", "75")),
            )
        }.isLinked)
        assertTrue(launcher.launch() is BottomNavigationActivity)

        // App links: the diary tab; the achievements page over the main screen; the learning centre's saved courses, which a free
        // member is offered as premium (the paywall).
        assertTab(BottomNavTab.Food, link("selrobex://diary"))
        assertEquals(listOf(BottomNavigationActivity::class.java, MyAchievementsActivity::class.java), link("selrobex://my-achievements").map { it.javaClass })
        assertScreen(GlobalNavigatorKey.PremiumInterceptCompose, link("selrobex://learning-centre-saved-courses"))
        assertScreen(GlobalNavigatorKey.PremiumInterceptCompose, link("selrobex://premium-intercept-learning-centre"))
        // The notification centre's link: the Reports tab, whose bell's notification centre opens over it on its inbox.
        val centre = link("selrobex://talvanex")
        assertTab(BottomNavTab.Reports, centre)
        val sheet = (centre.last() as FragmentActivity).supportFragmentManager.findFragmentByTag("CyteRenBottomSheet") as NotificationCentreBottomSheetFragment?
        assertEquals(CyteRenViewModel.State.CurrentTab.APP_INBOX, sheet?.viewModel?.getCurrentState()?.currentTab)
        sheet!!.dismissNow()
        // Web links: a food's page.
        assertScreen(GlobalNavigatorKey.FoodInfo, link("https://site.foodtracker.example/id/r/1"))
        // An unknown link opens the app's start: the main screen and no more.
        assertEquals(listOf(BottomNavigationActivity::class.java), link("selrobex://no-such-page").map { it.javaClass })

        // The launcher's shortcuts that the main screen publishes (this device has no camera: weigh in alone) open their screens:
        // weigh in opens the Me tab and the weigh-in page.
        val shortcuts = context.getSystemService(ShortcutManager::class.java).dynamicShortcuts.associateBy { it.id }
        assertEquals(setOf("weigh_in"), shortcuts.keys)
        val weighIn = open(shortcuts.getValue("weigh_in").intent!!)
        assertTab(BottomNavTab.Me, weighIn)
        // The weight typed there is kept on the server and shown on the Me tab's weight card.
        val screen = assertScreen(GlobalNavigatorKey.SolriLor, weighIn)
        screen.findViewById<EditText>(R.id.calendarEditText3).setText("70.4")
        shadowOf(screen).clickMenuItem(R.id.actionSave)
        awaitUntil { screen.isFinishing }
        val main = launcher.finished()
        awaitUntil { onIo { Account.getWithAll(context).weightRecords }.orEmpty().any { it.dateInt == Utils.getTodayDateInt() && it.weightKg == 70.4 } }
        awaitUntil { main.findViewById<TextView>(R.id.news_feed_dashboard_weight_text)?.text.toString().startsWith("70.4") }
    }

    /** An app link whose campaign code is empty is a harmless mistake: it opens the app's start, the main screen. */
    @Test
    fun campaignLinkWithoutItsCodeOpensTheStart() {
        assertTrue(onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", "noa@example.com"), arrayOf("memberName", "noa_links"), arrayOf("password", "secret12"), arrayOf("countryCode", "US"), arrayOf("heightCm", "168"), arrayOf("currentWeightKg", "64"), arrayOf("goalWeightKg", "60")),
            )
        }.isLinked)
        assertTrue(launcher.launch() is BottomNavigationActivity)
        assertEquals(listOf(BottomNavigationActivity::class.java), link("selrobex://open?utpac=").map { it.javaClass })
    }

    private fun link(uri: String) = open(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))

    /** Opens [intent] as Android does and follows the screens it opens, one over the other. */
    private fun open(intent: Intent): List<Activity> {
        val shown = arrayListOf(launcher.open(intent))
        while (true) shown += launcher.follow(3_000) ?: break
        println("$intent -> ${shown.map { it.javaClass.simpleName }}")
        return shown
    }

    /** The main screen among [shown] is on [tab]. */
    private fun assertTab(tab: BottomNavTab, shown: List<Activity>) {
        val main = shown.filterIsInstance<BottomNavigationActivity>().last()
        assertEquals(tab.fetchTabId(), main.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId)
    }

    /** The screen of [key] is among [shown]. */
    private fun assertScreen(key: GlobalNavigatorKey, shown: List<Activity>): Activity =
        shown.lastOrNull { it.intent.getIntExtra("intent_screen_key", -1) == key.customOrdinal() } ?: error("$key not among ${shown.map { it.javaClass.name }}")
}
