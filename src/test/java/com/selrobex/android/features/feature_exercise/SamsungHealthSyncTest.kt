package com.selrobex.android.features.feature_exercise

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.factories.WidgetComponentProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.features.feature_exercise.service.SHealthReadService
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseFragment
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.test.tudou.library.monthswitchpager.view.BaseMonthSwitchView
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import monthcalendar.CalendarDay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A tracker's steps and workout kcal, recorded in Samsung Health, reach the exercise diary and the server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class SamsungHealthSyncTest {
    private lateinit var backend: Backend
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        Utils.setSelectedDateToToday()
    }

    @After
    fun stopServer() {
        backend.stop()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun stepsAndWorkoutInSamsungHealthReachTheDiaryAndTheServer() {
        signUp("sh@example.com", "sh_steps")
        // The member's activity source is Samsung Health (chosen in Apps & devices).
        assertTrue(UserSteps.onIo { ActivitySource.SamsungHealth.manageServerActivitySource(context, ActivitySource.Selrobex) })
        // Samsung Health's day trend for today, as the watch and phone recorded it: 4200 steps, 250 kcal.
        val resolver = HealthDataResolver(HealthDataStore(context, null), null)
        resolver.insert(HealthDataResolver.InsertRequest.Builder().setDataType("com.samsung.shealth.step_daily_trend").build().apply {
            addHealthData(HealthData().apply {
                putLong("day_time", LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
                putInt("source_type", -2)
                putString("deviceuuid", "phone-and-watch")
                putInt("count", 4200)
                putFloat("calorie", 250f)
            })
        }).await()

        // The diary's day load connects Samsung Health, the member allows the read, and the read service runs.
        val diary = openDiary()
        var read: android.content.Intent? = null
        awaitUntil { shadowOf(context as Application).nextStartedService?.takeIf { it.component?.className == SHealthReadService::class.java.name }.also { read = it } != null }
        Robolectric.buildService(SHealthReadService::class.java, read).create().startCommand(0, 1)

        awaitUntil { serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("<steps>4200</steps>") }
        assertTrue(serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("<totalKCal>250</totalKCal>"))
        awaitUntil { shownTexts(diary.requireView()).any { it.contains("4200") || it.contains("4,200") } }
        // The workout's calories: the day's calories burned, and the tracker's row.
        for (id in listOf(R.id.activityJournalCaloriesBurnedValue, R.id.thirdPartyCalories)) {
            awaitUntil { diary.requireView().findViewById<TextView>(id)?.text?.toString() == "250" }
        }
    }

    /**
     * Samsung Health's sync shows in the diary once (its broadcast carried only the source, under a key the diary does not
     * read, so the diary reloaded its day and read Samsung Health again without end); a read still queued when the member switches
     * to the built-in source leaves his choice (it put Samsung Health back on the server and the phone).
     */
    @Test
    fun syncShowsOnceAndAQueuedReadLeavesASwitch() {
        signUp("sh2@example.com", "sh_twice")
        assertTrue(UserSteps.onIo { ActivitySource.SamsungHealth.manageServerActivitySource(context, ActivitySource.Selrobex) })
        // Today in Samsung Health: 5470 steps and 280 kcal.
        val resolver = HealthDataResolver(HealthDataStore(context, null), null)
        resolver.insert(HealthDataResolver.InsertRequest.Builder().setDataType("com.samsung.shealth.step_daily_trend").build().apply {
            addHealthData(HealthData().apply {
                putLong("day_time", LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
                putInt("source_type", -2)
                putString("deviceuuid", "watch")
                putInt("count", 5470)
                putFloat("calorie", 280f)
            })
        }).await()
        var syncs = 0
        BroadcastSupport.registerReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { syncs++ }
        }, BroadcastSupport.getThirdPartyDataChangedAction())

        // The diary reads Samsung Health and shows the day; over a minute its reads and broadcasts stop.
        val diary = openDiary()
        var reads = runReads()
        awaitUntil { diary.requireView().findViewById<TextView>(R.id.thirdPartyCalories)?.text?.toString() == "280" }
        repeat(60) { idle() }
        reads += runReads()
        assertTrue("$reads reads, $syncs broadcasts", reads < 10 && syncs < 10)

        // Yesterday and back to today in the date switcher: today's load queues a read; the member switches to the built-in source
        // before it runs.
        for (day in listOf(Calendar.getInstance().apply { add(Calendar.DATE, -1) }, Calendar.getInstance())) {
            diary.requireView().findViewById<BaseMonthSwitchView>(R.id.newDateNavigation).onDayClick(CalendarDay(day))
            idle()
        }
        diary.requireView().findViewById<View>(R.id.syleNorAppsDevicesDefault).performClick()
        idle()
        val devices = start(diary.requireActivity())
        tapText(devices.window.decorView, context.getString(R.string.builtInSourceTitle))
        tapText(devices.window.decorView, context.getString(R.string.actionActiveLabel))
        awaitUntil { serverCall("accountSettingsGet", Utils.getTodayDateInt()).contains("<activitysource>Selrobex</activitysource>") }
        assertTrue(runReads() > 0)
        assertTrue(serverCall("accountSettingsGet", Utils.getTodayDateInt()).contains("<activitysource>Selrobex</activitysource>"))
        assertEquals(ActivitySource.Selrobex, UserSteps.onIo { WidgetComponentProvider().getUtilityHelper(context).getActivitySource(context) })
    }

    /**
     * A day missed while the app was closed reaches the server at the next load (each load set the linking date to today), and
     * today, with steps and no kcal yet (2480 steps, which the save leaves out as it does an empty day), shows once and stays quiet (each
     * such sync reloaded the day, whose read synced again). The member chose Samsung Health west of the date line and flew a day east:
     * the day he chose it is now yesterday.
     */
    @Test
    fun aMissedDaySyncsAndAnEmptyTodayStaysQuiet() {
        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"))
            signUp("sh3@example.com", "sh_missed")
            assertTrue(UserSteps.onIo { ActivitySource.SamsungHealth.manageServerActivitySource(context, ActivitySource.Selrobex) })
            val linked = Utils.getTodayDateInt()
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-12"))
            Utils.setSelectedDateToToday()
            for ((day, steps) in listOf(linked to 9120, linked - 1 to 7340, Utils.getTodayDateInt() to 2480)) {
                HealthDataResolver(HealthDataStore(context, null), null).insert(HealthDataResolver.InsertRequest.Builder()
                    .setDataType("com.samsung.shealth.step_daily_trend").build().apply {
                        addHealthData(HealthData().apply {
                            putLong("day_time", day * 86_400_000L)
                            putInt("source_type", -2)
                            putString("deviceuuid", "watch")
                            putInt("count", steps)
                            putFloat("calorie", if (day == Utils.getTodayDateInt()) 0f else steps / 20f)
                        })
                    }).await()
            }
            var syncs = 0
            BroadcastSupport.registerReceiver(context, object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) { syncs++ }
            }, BroadcastSupport.getThirdPartyDataChangedAction())

            val diary = openDiary()
            var reads = runReads()
            awaitUntil { serverCall("populateKey", linked, "fl" to "3").contains("<steps>9120</steps>") }
            assertTrue(serverCall("populateKey", linked, "fl" to "3").contains("<totalKCal>456</totalKCal>"))
            assertTrue(!serverCall("populateKey", linked - 1, "fl" to "3").contains("<steps>7340</steps>"))
            awaitUntil { diary.getViewModel().getState()?.thirdPartyActivitySource == ActivitySource.SamsungHealth }
            repeat(60) { idle() }
            reads += runReads()
            assertTrue("$reads reads, $syncs broadcasts", reads < 5 && syncs < 10)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /** Runs the Samsung Health reads that the app started, as the host runs its services, until it starts no more (at most 20). */
    private fun runReads(): Int {
        var runs = 0
        while (runs < 20) {
            repeat(10) { idle() }
            val read = generateSequence { shadowOf(context as Application).nextStartedService }
                .firstOrNull { it.component?.className == SHealthReadService::class.java.name } ?: break
            val service = Robolectric.buildService(SHealthReadService::class.java, read).create().startCommand(0, 1).get()
            awaitUntil { shadowOf(service).isStoppedBySelf }
            runs++
        }
        return runs
    }

    /** The activity [from] started, built as the system would. */
    private fun start(from: Activity): FragmentActivity {
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /** Taps the Compose node under [root] that shows [text]. */
    private fun tapText(root: View, text: String) {
        fun nodes(view: View): List<SemanticsNode> {
            fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { tree(it) }
            val own = if (view is ViewRootForTest) tree(view.semanticsOwner.rootSemanticsNode) else emptyList()
            return own + if (view is ViewGroup) (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) } else emptyList()
        }
        fun node() = nodes(root).firstOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && n.config.getOrNull(SemanticsActions.OnClick) != null
        }
        awaitUntil { node() != null }
        node()!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun signUp(email: String, name: String) {
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        awaitUntil { signUp.isCompleted }
        assertTrue(runBlocking { signUp.await() }.isLinked)
    }

    /** The main screen, its Me tab and the exercise card there: the exercise diary, once it shows its day. */
    private fun openDiary(): ExerciseFragment {
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        main.findViewById<View>(R.id.news_feed_dashboard_exercise_holder).performClick()
        idle()
        val intent = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        val diary = Robolectric.buildActivity(type, intent).setup().get().supportFragmentManager.fragments.filterIsInstance<ExerciseFragment>().single()
        awaitUntil { diary.getViewModel().getState()?.currentDay != null }
        return diary
    }

    private fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Posts to the server's [key] for [dateInt] as the signed-in member (a look at what it keeps). */
    private fun serverCall(key: String, dateInt: Int, vararg params: Pair<String, String>): String {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val body = (listOf("c_id" to member.idParamValue(), "c_s" to member.sParamValue(), "c_d" to member.dParamValue(), "dt" to dateInt) + params)
            .joinToString("&") { "${it.first}=${enc(it.second)}" }
        val connection = URI(backend.url(key)).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, connection.responseCode)
        return connection.inputStream.bufferedReader().readText()
    }

    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }

    private fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
