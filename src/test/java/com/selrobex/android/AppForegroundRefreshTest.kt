package com.selrobex.android

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitFragment
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.idle
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.texts
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import monthcalendar.CalendarDay
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * When the app comes back to the foreground it refreshes the member's data from the server: a subscription that the
 * member's account got meanwhile (on another device) makes him premium in the app, and a calorie target changed there
 * reaches today's diary.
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
        val main = launcher.launch()
        assertTrue(main is BottomNavigationActivity)
        settle()
        assertFalse(PremiumStatusManager.getInstance().isPremium())
        // The Me tab's account line: a basic account.
        main.findViewById<View>(R.id.fourthTabId).performClick()
        awaitUntil { context.getString(R.string.basicAccount) in texts(main) }

        launcher.home()
        // The test's own call: the member's account on the server holds a subscription now.
        serverUser("fay@example.com").let { it.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(it, true) }

        assertTrue(launcher.bringToFront() is BottomNavigationActivity)
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        awaitUntil { context.getString(R.string.premiumAccount) in texts(main) }
    }

    /**
     * A calorie target changed on the server (on another device) while the app is in the background reaches
     * today's diary, stored before, once the app is back: its remaining calories, RDI bar and RDI column count against it as
     * the refresh lands, and today's stored day takes it also while the diary shows yesterday.
     */
    @Test
    fun comingBackToTheForegroundBringsTheTargetChangedOnTheServerToTodaysDiary() {
        // Gus's sign-up answers (a man of 30, 185 cm, 90 kg, active, losing a pound a week) give his target, 2462 kcal.
        assertTrue(onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", "gus@example.com"), arrayOf("memberName", "gus_target"), arrayOf("password", "secret12"), arrayOf("countryCode", "US"),
                    arrayOf("gender", "1"), arrayOf("ageInYears", "30"), arrayOf("heightCm", "185"), arrayOf("currentWeightKg", "90"),
                    arrayOf("activityLevel", "3"), arrayOf("goal", "5")),
            )
        }.isLinked)
        val today = Utils.getTodayDateInt()
        // Today he had an orange (61.57 kcal) and two slices of whole wheat bread (138.32 kcal), logged on another device.
        assertEquals(200, serverCall("BULK_UPDATE_ENTRIES", "", """{"recordedDate":$today,"recipes":[""" +
            """{"recipeid":3,"recipeportionid":31,"portionamount":1,"meal":1,"name":"Orange","servingDescription":"1 medium"},""" +
            """{"recipeid":9,"recipeportionid":91,"portionamount":2,"meal":2,"name":"Whole wheat bread","servingDescription":"1 slice"}],"deletes":[]}"""))
        val main = launcher.launch() as BottomNavigationActivity
        val diary = awaitFragment<FoodJournalFragment>(main)
        val list = diary.food_journal_new_body!!
        awaitUntil { (list.adapter as FoodJournalAdapter).day?.entries2?.size == 2 }
        idle()
        // Remaining, the RDI bar's level (10000 full) and the RDI column's total: 199.89 kcal of 2462.
        fun header() = listOf(diary.summaryTypeRemainingValue!!.text.toString(), diary.headerRdiImage!!.drawable.level.toString(), diary.headerValueC!!.text.toString())
        assertEquals(listOf("2262", "811", "8"), header())

        launcher.home()
        // On another device Gus sets his target to 1900 kcal: the server's calorie target save, as the app sends it.
        assertEquals(200, serverCall("path_rdi_handler", "&action=save&weightKg=90&heightCm=185&ageInYears=30&sex=1&goal=5&activityLevel=3&rdi=1900"))
        assertTrue(launcher.bringToFront() is BottomNavigationActivity)
        // The diary, left on, shows today against 1900 kcal as the refresh lands, and the stored day keeps it.
        awaitUntil { header()[0] == "1700" }
        assertEquals(listOf("1700", "1052", "11"), header())
        assertEquals(1900, RecipeJournalDay.getDay(context, today)!!.recommendedIntake!!.value)
        settle()

        // With yesterday shown, he sets 2000 kcal on the other device: today's stored day takes it as the app comes back, and
        // the diary, moved back to today, counts against it.
        diary.newDateNavigation!!.onDayClick(CalendarDay(Calendar.getInstance().apply { add(Calendar.DATE, -1) }))
        awaitUntil { (list.adapter as FoodJournalAdapter).day?.dateInt != today }
        launcher.home()
        assertEquals(200, serverCall("path_rdi_handler", "&action=save&weightKg=90&heightCm=185&ageInYears=30&sex=1&goal=5&activityLevel=3&rdi=2000"))
        assertTrue(launcher.bringToFront() is BottomNavigationActivity)
        awaitUntil { RecipeJournalDay.getDay(context, today)!!.recommendedIntake!!.value == 2000 }
        diary.newDateNavigation!!.onDayClick(CalendarDay(Calendar.getInstance()))
        awaitUntil { (list.adapter as FoodJournalAdapter).day.let { it?.dateInt == today && it.entries2.size == 2 } }
        idle()
        assertEquals(listOf("1800", "999", "10"), header())
    }

    /** The server's [resource] for the signed-in member, with [query] after the credentials; [body], if any, posted. */
    private fun serverCall(resource: String, query: String, body: String? = null): Int {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val url = backend.url(resource) + "?c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}$query"
        val connection = URI(url).toURL().openConnection() as HttpURLConnection
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.responseCode
    }

    /** The replacement server's account (package-private there): read through reflection. */
    private fun serverUser(email: String): Any {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        return users.values.first { user -> user!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(user) == email }!!
    }
}
