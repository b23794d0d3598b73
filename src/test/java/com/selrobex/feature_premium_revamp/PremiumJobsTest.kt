package com.selrobex.feature_premium_revamp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import app.factories.WidgetComponentProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.android.billingclient.api.PlayStoreStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.features.feature_my_premium.ui.PremiumHomeFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.activity.PremiumWelcomeActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.server.Backend
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * From the main screen: a free member's Premium tab opens the paywall with the store's subscriptions;
 * the store (the billing stand-in) answers a purchase as pending unless the test pays it itself; a paid member is
 * welcomed and gets the premium home, whose entries open their screens and whose water switch shows its setting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class PremiumJobsTest {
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
        backend.stop()
        launcher.close()
        ShadowChoreographer.setPaused(false)
        PlayStoreStandIn.reset()
        PremiumStatusManager.clearInstance()
    }

    @Test
    fun freeMemberSeesTheStoreProductsAndAnUnpaidPurchaseOrEmptyRestoreLeavesHimFree() {
        val main = openPaywall("bo@example.com", "bo_free")
        // The three subscriptions the store lists, with its prices.
        listOf("$59.99", "$24.99", "$9.99").forEach { assertTrue(it, node(paywall(main), it) != null) }

        tap(paywall(main), context.getString(R.string.SELECT_PLAN))
        idleUntil("the invalid-subscription message") { shown(sheet(main).childFragmentManager, InvalidSubscriptionDialog::class.java) }
        assertFalse(PremiumStatusManager.getInstance().isPremium())
        assertEquals(false, serverUser("bo@example.com").premium())

        sheet(main).childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissNow() }
        tap(paywall(main), context.getString(R.string.premium_restore_link))
        idleUntil("the restore's message") {
            sheet(main).childFragmentManager.fragments.any { it is DialogFragment && it !is InvalidSubscriptionDialog && it.isAdded }
        }
        val message = sheet(main).childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        assertEquals(context.getString(R.string.error_unexpected_message), message.arguments?.getString("error_dialog_content_key"))
        assertFalse(PremiumStatusManager.getInstance().isPremium())

        val store = opens(main) { tap(paywall(main), context.getString(R.string.premium_manage_link)) }
        assertEquals("https://play.google.com/store/account/subscriptions", store.dataString)
    }

    @Test
    fun paidMemberIsWelcomedAndGetsThePremiumHomeWhoseEntriesOpenTheirScreens() {
        val main = openPaywall("cy@example.com", "cy_paid")
        settle()
        // The test's own call: the store answers the next purchase as paid. The server makes the account premium from its paid receipt.
        PlayStoreStandIn.setNextPurchasePaid(true)

        tap(paywall(main), context.getString(R.string.SELECT_PLAN))
        // The welcome's confetti asks for frames without end: from here frames come only as the test's clock moves.
        ShadowChoreographer.setPaused(true)
        val welcome = launcher.follow() as PremiumWelcomeActivity
        assertTrue(PremiumStatusManager.getInstance().isPremium())
        assertEquals(true, serverUser("cy@example.com").premium())
        tap(welcome.window.decorView, context.getString(R.string.premium_welcome_button))
        val home = launcher.follow() as BottomNavigationActivity
        idle()
        assertEquals(BottomNavTab.Premium.fetchTabId(), home.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId)
        val premiumHome = home.supportFragmentManager.fragments.filterIsInstance<PremiumHomeFragment>().single()
        assertTrue(premiumHome.isResumed && !premiumHome.isHidden)

        val entries = mapOf(
            R.id.dietitian_meal_plan_row to GlobalNavigatorKey.MealPlansExplore,
            R.id.meal_planner_row to GlobalNavigatorKey.MealPlannerIndex,
            R.id.custom_meal_heading_row to GlobalNavigatorKey.CustomizeMealHeadings,
            R.id.smart_assistant_row to GlobalNavigatorKey.AiAssistant,
            R.id.evda_tec_row to GlobalNavigatorKey.EvdaTec,
        )
        entries.forEach { (row, screen) ->
            val opened = opens(home) { premiumHome.requireView().findViewById<View>(row).performClick() }
            assertEquals("$screen", screen.customOrdinal(), opened.getIntExtra("intent_screen_key", -1))
        }
        // Water is a switch kept in the member's settings: the row turns it over; the row's own switch, tapped as the row's save
        // is told (the screen then reads its market again), turns it back and shows the setting that it saved.
        val waterOn = { runBlocking { WidgetComponentProvider().getUtilityHelper(context).isWaterTrackerOn(context) } }
        val before = waterOn()
        val switch = premiumHome.requireView().findViewById<View>(R.id.water_row).findViewById<SwitchCompat>(R.id.row_switch)
        var tapped = false
        BroadcastSupport.register(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { if (!tapped) switch.performClick(); tapped = true }
        }, BroadcastSupport.userDataAction)
        premiumHome.requireView().findViewById<View>(R.id.water_row).performClick()
        idleUntil("water to turn over and back") { tapped && waterOn() == before }
        settle()
        assertEquals(before, switch.isChecked)
        // Tapped one way and back: it shows the setting that it saved, after the save's broadcast too.
        repeat(2) {
            val was = waterOn()
            switch.performClick()
            idleUntil("water to turn over") { waterOn() != was }
            settle()
            assertEquals(waterOn(), switch.isChecked)
        }
    }

    /** Signs a member up, starts the app from the launcher (it opens the main screen) and taps its Premium tab, which a free member gets as the paywall. */
    private fun openPaywall(email: String, memberName: String): BottomNavigationActivity {
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(
                    arrayOf("email", email), arrayOf("memberName", memberName),
                    arrayOf("password", "secret12"), arrayOf("countryCode", "US"),
                ),
            )
        }
        idleUntil("the sign-up") { signUp.isCompleted }
        assertTrue(runBlocking { signUp.await() }.isLinked)
        val main = launcher.launch() as BottomNavigationActivity
        idle()
        main.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = BottomNavTab.Premium.fetchTabId()
        idleUntil("the paywall's plans") {
            main.supportFragmentManager.findFragmentByTag("FSComposableBottomSheetDialog")?.childFragmentManager?.fragments?.firstOrNull()?.view
                ?.let { node(it, context.getString(R.string.SELECT_PLAN)) } != null
        }
        return main
    }

    private fun sheet(main: BottomNavigationActivity): Fragment =
        main.supportFragmentManager.findFragmentByTag("FSComposableBottomSheetDialog")!!

    private fun shown(manager: FragmentManager, type: Class<*>) = manager.fragments.any { type.isInstance(it) && it.isAdded }

    /** Lets the main screen's start-up loads (the member's settings among them) finish before the test changes the account. */
    private fun settle() {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** The Compose nodes (merged, as a reader sees them) under [root]. */
    private fun nodes(root: View): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun addTree(node: SemanticsNode) {
            found += node
            node.children.forEach(::addTree)
        }
        fun walk(view: View) {
            if (view is ViewRootForTest) addTree(view.semanticsOwner.rootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return found
    }

    private fun node(root: View, text: String) = nodes(root).firstOrNull { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { text in it.text } == true
    }

    private fun tap(root: View, text: String) {
        idleUntil("'$text' to show") { node(root, text)?.config?.getOrNull(SemanticsActions.OnClick) != null }
        node(root, text)!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun paywall(main: BottomNavigationActivity): View = sheet(main).childFragmentManager.fragments.first().requireView()

    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** The screen that [tap] opens from [activity] (what it opened before is dropped). */
    private fun opens(activity: android.app.Activity, tap: () -> Unit): Intent {
        while (shadowOf(activity).nextStartedActivity != null) continue
        tap()
        var started: Intent? = null
        idleUntil("a screen to open from ${activity.javaClass.simpleName}") { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /** The replacement server's account (package-private there): read through reflection. */
    private class ServerUser(private val user: Any) {
        private fun field(name: String) = user.javaClass.getDeclaredField(name).apply { isAccessible = true }
        fun premium() = field("premium").getBoolean(user)
    }

    private fun serverUser(email: String): ServerUser {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        return ServerUser(users.values.first { user ->
            user!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(user) == email
        }!!)
    }
}
