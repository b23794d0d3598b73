package com.selrobex.android.ui.fragments

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.ListActivity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.firebase.provider.FirebaseInitProvider
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Credentials
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.ui.activity.RegistrationActivity
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.ui.rdi.ui.RdiSplashFragment
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The first onboarding screen's Google and Facebook rows, through the sign-in stand-ins, against the
 * replacement server. The app then shows its registration summary (NewRdiSplash), whose add-food row opens the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class SocialSignInTest {
    private lateinit var backend: Backend
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private var launcher: Launcher? = null

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    @After
    fun stopServer() {
        launcher?.close()
        backend.stop()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun googleSignInMakesAMemberAndGoingBackChangesNothing() {
        addAccounts("com.google", "bob.social@example.com", "cara@example.com")
        val registration = startRegistration()
        val mixed = shown<MixedRegistrationFragment>(registration)

        // Back in Google's account chooser: the code logs its message, nothing is signed in, the user stays.
        tap(mixed, R.id.fifth_row)
        chooseIn<SignInHubActivity>(registration, null)
        assertTrue(ShadowLog.getLogsForTag("GooglePlusLogInSupport").any { it.msg.startsWith("Google Sign In Exception") })
        assertTrue(shown<MixedRegistrationFragment>(registration) === mixed)
        assertNull(runBlocking { Credentials.load(app) })

        // The first account: the server makes a member from it, and the device is signed in as that member.
        tap(mixed, R.id.fifth_row)
        chooseIn<SignInHubActivity>(registration, "bob.social@example.com")
        val bob = awaitCredentials()
        assertTrue(bob.isLinked)
        assertEquals("bob.social@example.com", bob.getEmail())
        assertEquals("bobsocial", bob.username)
        // No target was ever worked out for the new member: the summary dates none.
        landsOnMain(registration, "")
    }

    @Test
    fun facebookSignInLinksTheMemberOfItsEmail() {
        addAccounts("com.facebook.auth.login", "dan@example.com", "ann@example.com")
        // Ann signed up with her answers, from which the server worked out her target today.
        val ann = register("ann@example.com", "ann_diary", "secret12")
        val registration = startRegistration()
        val mixed = shown<MixedRegistrationFragment>(registration)

        tap(mixed, R.id.second_row)
        chooseIn<FacebookActivity>(registration, null)
        assertTrue(shown<MixedRegistrationFragment>(registration) === mixed)
        assertNull(runBlocking { Credentials.load(app) })

        // Ann's Facebook account: the server links it to the member who signed up with that e-mail.
        tap(mixed, R.id.second_row)
        chooseIn<FacebookActivity>(registration, "ann@example.com")
        val signedIn = awaitCredentials()
        assertEquals(ann, signedIn.serverId)
        assertEquals("ann_diary", signedIn.username)
        landsOnMain(registration, Utils.formatDate(Utils.getDateForDateInt(Utils.getTodayDateInt()), app.getString(R.string.recorded_date_format), null))
    }

    @Test
    fun googleSignInAfterALogoutLoadsHerPremiumAndDay() = signsInAfterALogout<SignInHubActivity>("com.google", R.id.fifth_row, "hedda")

    @Test
    fun facebookSignInAfterALogoutLoadsHerPremiumAndDay() = signsInAfterALogout<FacebookActivity>("com.facebook.auth.login", R.id.second_row, "selma")

    /**
     * Kit logs out in Settings, and [name], a premium member made on another device who ran 400 kcal today, signs in
     * with her account of [type] (the start screen's [row]): her Me tab reads her premium account and her 400 kcal, as a relaunch shows.
     */
    private inline fun <reified T : ListActivity> signsInAfterALogout(type: String, row: Int, name: String) {
        addAccounts(type, "$name@example.com")
        register("$name@example.com", "${name}_social", "secret12")
        serverUser("$name@example.com").let {
            it.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(it, true)
            @Suppress("UNCHECKED_CAST")
            (it.javaClass.getDeclaredField("activityKcal").apply { isAccessible = true }.get(it) as MutableMap<Int, Double>)[Utils.getTodayDateInt()] = 400.0
        }
        UserSteps.onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(app,
                listOf(arrayOf("email", "kit@example.com"), arrayOf("memberName", "kit_first"), arrayOf("password", "secret12"), arrayOf("countryCode", "US")))
        }
        val launcher = Launcher().also { this.launcher = it }
        val registration = UserSteps.signOut(launcher, launcher.launch()) as RegistrationActivity
        tap(shown<MixedRegistrationFragment>(registration), row)
        chooseIn<T>(registration, "$name@example.com")
        assertEquals("${name}_social", awaitCredentials().username)
        val main = landsOnMain(registration, Utils.formatDate(Utils.getDateForDateInt(Utils.getTodayDateInt()), app.getString(R.string.recorded_date_format), null))
        main.findViewById<View>(R.id.fourthTabId).performClick()
        val me = UserSteps.awaitFragment<MeFragment>(main)
        UserSteps.awaitUntil { me.viewModel.currentState?.activityKcal != null }
        settle()
        assertEquals(listOf(true, true, "400 " + app.getString(R.string.caloriesLabel)), listOf(PremiumStatusManager.getInstance().isPremium(),
            UserSteps.texts(me.requireView()).contains(app.getString(R.string.premiumAccount)),
            me.requireView().findViewById<TextView>(R.id.news_feed_dashboard_exercise_text).text.toString()))
    }

    private fun serverUser(email: String): Any {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        return users.values.first { it!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(it) == email }!!
    }

    /** Accounts of a sign-in service on the device, which its sign-in screen lists. */
    private fun addAccounts(type: String, vararg names: String) {
        names.forEach { AccountManager.get(app).addAccountExplicitly(Account(it, type), null, null) }
    }

    /** Registers a member on the server (as the e-mail sign-up does); its server id. */
    private fun register(email: String, memberName: String, password: String): Long {
        val connection = URL(backend.url("REGISTER_ACCOUNT")).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"email":"$email","memberName":"$memberName","password":"$password","currentWeightKg":70,"heightCm":165,"ageInYears":34}""".toByteArray())
        }
        val reply = connection.inputStream.bufferedReader().readText()
        return Regex("\"serverId\":(\\d+)").find(reply)!!.groupValues[1].toLong()
    }

    private fun startRegistration(): RegistrationActivity {
        val start = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (next == null && System.currentTimeMillis() < deadline) {
            idle()
            next = shadowOf(start).nextStartedActivity
        }
        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, next).setup().get()
        idle()
        return registration
    }

    /** The sign-in screen the tap opened: picks [account] in its list (null: goes back), and hands its result back. */
    private inline fun <reified T : ListActivity> chooseIn(registration: Activity, account: String?) {
        val request = shadowOf(registration).nextStartedActivityForResult
        assertEquals(T::class.java.name, request.intent.component?.className)
        val chooser = Robolectric.buildActivity(T::class.java, request.intent).setup().get()
        if (account == null) {
            chooser.onBackPressed()
        } else {
            val names = (0 until chooser.listAdapter.count).map { chooser.listAdapter.getItem(it) }
            shadowOf(chooser.listView).performItemClick(names.indexOf(account))
        }
        assertTrue(chooser.isFinishing)
        shadowOf(registration).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        idle()
    }

    private fun awaitCredentials(): Credentials {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            runBlocking { Credentials.load(app) }?.let { return it }
        }
        throw AssertionError("not signed in")
    }

    /**
     * The registration summary that the sign-in goes on to: its final goal is dated [recorded], the day the target was worked
     * out; its add-food row opens the main screen on the diary.
     */
    private fun landsOnMain(registration: RegistrationActivity, recorded: String): BottomNavigationActivity {
        val summary = shown<RdiSplashFragment>(registration)
        val loaded = System.currentTimeMillis() + 30_000
        while (summary.requireView().findViewById<TextView>(R.id.intake_str).text.isEmpty() && System.currentTimeMillis() < loaded) idle()
        assertEquals(app.getString(R.string.final_goal), summary.requireView().findViewById<TextView>(R.id.final_goal).text.toString())
        assertEquals(recorded, summary.requireView().findViewById<TextView>(R.id.recorded_date).text.toString())
        tap(summary, R.id.vg_add_food)
        var main: Intent? = null
        val deadline = System.currentTimeMillis() + 30_000
        while (main == null && System.currentTimeMillis() < deadline) main = shadowOf(registration).nextStartedActivity.also { idle() }
        assertEquals(BottomNavigationActivity::class.java.name, main?.component?.className)
        val screen = Robolectric.buildActivity(BottomNavigationActivity::class.java, main).setup().get()
        shown<FoodJournalFragment>(screen)
        // the main screen's first loads finish here, not on into the next test
        settle()
        return screen
    }

    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): T {
        val deadline = System.currentTimeMillis() + 30_000
        var fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        while (!(fragment is T && fragment.view != null) && System.currentTimeMillis() < deadline) {
            idle()
            fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        }
        assertTrue("not ${T::class.simpleName}: $fragment", fragment is T && fragment.view != null)
        return fragment as T
    }

    private fun tap(screen: Fragment, id: Int) {
        screen.requireView().findViewById<View>(id).performClick()
        idle()
    }

    private fun idle() {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
