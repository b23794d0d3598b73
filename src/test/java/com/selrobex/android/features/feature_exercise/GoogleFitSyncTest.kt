package com.selrobex.android.features.feature_exercise

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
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
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.selrobex.android.features.feature_exercise.service.FitReadSyncService
import com.selrobex.android.features.feature_exercise.service.SHealthReadService
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseFragment
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import com.test.tudou.library.monthswitchpager.view.BaseMonthSwitchView
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity

/** A tracker's steps and workout kcal, recorded in Google Fit, reach the exercise diary and the server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class GoogleFitSyncTest {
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
        // The Fit reader is process-wide: it lets go of this test's history client.
        FitReadSupport.cancelAll(context)
    }

    @Test
    fun stepsAndWorkoutInGoogleFitReachTheDiaryAndTheServer() {
        signUp("gf@example.com", "gf_steps")
        // The phone: its Google account, and the member allows the app to see physical activity.
        AccountManager.get(context).addAccountExplicitly(Account("gf.phone@example.com", "com.google"), null, null)
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        // A tracker recorded into Google Fit this morning: 4200 steps and a 250 kcal workout.
        record(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 4200)
        record(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES, 250)

        // Apps & devices from the diary: Google Fit is chosen and saved; leaving the screen asks for a Google account.
        val (diaryActivity, diary) = openDiary()
        diary.requireView().findViewById<View>(R.id.syleNorAppsDevicesDefault).performClick()
        idle()
        val devicesScreen = start(diaryActivity)
        val devices = devicesScreen.get()
        tapText(devices.window.decorView, context.getString(R.string.googleFitSourceTitle))
        tapText(devices.window.decorView, context.getString(R.string.actionActiveLabel))
        awaitUntil { serverCall("accountSettingsGet", Utils.getTodayDateInt()).contains("<activitysource>GoogleFit</activitysource>") }
        devicesScreen.pause()
        idle()
        signIn(devices)

        // Signed in, the Fit reader starts and its sync service (run here as the host runs it) sends the day to the server.
        var sync: Intent? = null
        awaitUntil { shadowOf(context as Application).nextStartedService?.takeIf { it.component?.className == FitReadSyncService::class.java.name }.also { sync = it } != null }
        Robolectric.buildService(FitReadSyncService::class.java, sync).create().startCommand(0, 1)
        awaitUntil { serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("<steps>4200</steps>") }
        assertTrue(serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("<totalKCal>250</totalKCal>"))

        // Back on the diary, its day asks for its own Fit access once, then reads Fit and shows the steps.
        showDay(diary, Calendar.getInstance().apply { add(Calendar.DATE, -1) })
        showDay(diary, Calendar.getInstance())
        signIn(diaryActivity)
        awaitUntil { shownTexts(diary.requireView()).any { it.contains("4200") || it.contains("4,200") } }

        // A walk later: the diary's next load of today reads Fit again and the server keeps the new count.
        record(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 1800)
        showDay(diary, Calendar.getInstance().apply { add(Calendar.DATE, -1) })
        showDay(diary, Calendar.getInstance())
        awaitUntil { serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("<steps>6000</steps>") }
        awaitUntil { shownTexts(diary.requireView()).any { it.contains("6000") || it.contains("6,000") } }

        // Two days back, a walk just after midnight and one late in the evening, on a phone linked to Google Fit since that day: Fit's
        // sync, as the member leaves Apps & devices, reads the whole day (it read from the current time of day on, so one walk).
        val twoBack = Calendar.getInstance().apply { add(Calendar.DATE, -2) }
        val early = (twoBack.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 4) }
        val late = (twoBack.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 26) }
        record(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 5600, early)
        record(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES, 230, early)
        record(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 1200, late)
        record(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES, 60, late)
        UserSteps.onIo { WidgetComponentProvider().getUtilityHelper(context).setThirdPartyNonFitbitLinkingDate(context, Utils.toDateInt(twoBack)) }
        diary.requireView().findViewById<View>(R.id.syleNorAppsDevicesDefault).performClick()
        idle()
        start(diaryActivity).pause()
        idle()
        awaitUntil { shadowOf(context as Application).nextStartedService?.takeIf { it.component?.className == FitReadSyncService::class.java.name }.also { sync = it } != null }
        Robolectric.buildService(FitReadSyncService::class.java, sync).create().startCommand(0, 1)
        awaitUntil { serverCall("populateKey", Utils.toDateInt(twoBack), "fl" to "3").contains("<accuracy>Actual</accuracy>") }
        val kept = serverCall("populateKey", Utils.toDateInt(twoBack), "fl" to "3")
        assertTrue(kept, kept.contains("<steps>6800</steps>") && kept.contains("<totalKCal>290</totalKCal>"))
        showDay(diary, twoBack)
        awaitUntil { shownTexts(diary.requireView()).any { it.contains("6800") || it.contains("6,800") } }
        // A Fit day opened from another Fit day shows its own burned kcal (it showed "-"): the day kept on the server, then a walk in Fit only.
        awaitUntil { burnedText(diary) == "290" }
        val threeBack = Calendar.getInstance().apply { add(Calendar.DATE, -3); set(Calendar.HOUR_OF_DAY, 10) }
        record(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 3150, threeBack)
        record(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES, 134, threeBack)
        showDay(diary, threeBack)
        awaitUntil { burnedText(diary) == "134" }
    }

    private fun burnedText(diary: ExerciseFragment) = diary.requireView().findViewById<TextView>(R.id.activityJournalCaloriesBurnedValue).text.toString()

    /**
     * Fit's yesterday shows in the diary and reaches the server (a day before the linking date was skipped), and a switch from
     * Google Fit to Samsung Health reloads the diary's day (the switch's broadcast named its source under a key the diary does not read,
     * so the diary took it for Google Fit and kept Fit's day) and stands once Apps & devices is left (its Fit sync put Google Fit back).
     */
    @Test
    fun yesterdayIsReadAndASwitchFromGoogleFitStands() {
        signUp("gf2@example.com", "gf_switch")
        AccountManager.get(context).addAccountExplicitly(Account("gf.two@example.com", "com.google"), null, null)
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        for ((steps, hour) in listOf(2410 to 9, 615 to 18)) record(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, steps, (yesterday.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, hour) })
        record(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES, 140, (yesterday.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 9) })

        val (diaryActivity, diary) = openDiary()
        diary.requireView().findViewById<View>(R.id.syleNorAppsDevicesDefault).performClick()
        idle()
        val devices = start(diaryActivity)
        tapText(devices.get().window.decorView, context.getString(R.string.googleFitSourceTitle))
        tapText(devices.get().window.decorView, context.getString(R.string.actionActiveLabel))
        awaitUntil { serverCall("accountSettingsGet", Utils.getTodayDateInt()).contains("<activitysource>GoogleFit</activitysource>") }
        devices.pause()
        idle()
        signIn(devices.get())
        showDay(diary, yesterday)
        signIn(diaryActivity)
        awaitUntil { serverCall("populateKey", Utils.toDateInt(yesterday), "fl" to "3").contains("<steps>3025</steps>") }
        awaitUntil { shownTexts(diary.requireView()).any { it.contains("3025") || it.contains("3,025") } }

        // Apps & devices again: Samsung Health, Activate, the diary reloads its day, and the screen is left; Fit's sync that leaving
        // starts runs as the host runs it.
        diary.requireView().findViewById<View>(R.id.syleNorAppsDevicesDefault).performClick()
        idle()
        val again = start(diaryActivity)
        val fitDay = diary.getViewModel().getState()?.currentDay
        tapText(again.get().window.decorView, context.getString(R.string.samsungHealthSourceTitle))
        tapText(again.get().window.decorView, context.getString(R.string.actionActiveLabel))
        awaitUntil { serverCall("accountSettingsGet", Utils.getTodayDateInt()).contains("<activitysource>SamsungHealth</activitysource>") }
        awaitUntil { diary.getViewModel().getState()?.currentDay.let { it != null && it !== fitDay } }
        again.pause()
        idle()
        val started = generateSequence { shadowOf(context as Application).nextStartedService }.toList()
        val syncs = started.filter { it.component?.className == FitReadSyncService::class.java.name }
        assertTrue(syncs.isNotEmpty())
        for (sync in syncs) Robolectric.buildService(FitReadSyncService::class.java, sync).create().startCommand(0, 1).get().also { awaitUntil { shadowOf(it).isStoppedBySelf } }
        assertTrue(serverCall("accountSettingsGet", Utils.getTodayDateInt()).contains("<activitysource>SamsungHealth</activitysource>"))
        assertEquals(ActivitySource.SamsungHealth, UserSteps.onIo { WidgetComponentProvider().getUtilityHelper(context).getActivitySource(context) })

        // Samsung Health's yesterday (3870 steps, 165 kcal; the phone linked since yesterday), read by the diary's reload after the switch:
        // the diary's row and total are Samsung's (they kept Fit's last reading, 3025 steps as "Google Fit").
        HealthDataResolver(HealthDataStore(context, null), null).insert(HealthDataResolver.InsertRequest.Builder().setDataType("com.samsung.shealth.step_daily_trend").build().apply {
            addHealthData(HealthData().apply {
                putLong("day_time", Utils.toDateInt(yesterday) * 86_400_000L)
                putInt("source_type", -2)
                putString("deviceuuid", "watch")
                putInt("count", 3870)
                putFloat("calorie", 165f)
            })
        }).await()
        UserSteps.onIo { WidgetComponentProvider().getUtilityHelper(context).setThirdPartyNonFitbitLinkingDate(context, Utils.toDateInt(yesterday)) }
        val reads = started.filter { it.component?.className == SHealthReadService::class.java.name }
        assertTrue(reads.isNotEmpty())
        for (read in reads) Robolectric.buildService(SHealthReadService::class.java, read).create().startCommand(0, 1).get().also { awaitUntil { shadowOf(it).isStoppedBySelf } }
        awaitUntil { serverCall("populateKey", Utils.toDateInt(yesterday), "fl" to "3").contains("<steps>3870</steps>") }
        fun shown(id: Int) = diary.requireView().findViewById<TextView>(id)?.text?.toString()
        awaitUntil { shown(R.id.thirdPartyName) == context.getString(R.string.activity_source_samsung_health) }
        awaitUntil { shown(R.id.thirdPartySteps) == context.getString(R.string.stepsFormat).format("3870") }
        awaitUntil { shown(R.id.thirdPartyCalories) == "165" && burnedText(diary) == "165" }
    }

    /** The tracker's write into Google Fit: one point of [type] from [at] (today 00:01) for half an hour. */
    private fun record(type: DataType, field: Field, value: Int, at: Calendar = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 1) }) {
        val morning = at.timeInMillis
        val source = DataSource.Builder().setDataType(type).setAppPackageName("com.example.tracker").build()
        val point = DataPoint.builder(source).setTimeInterval(morning, morning + 1_800_000, TimeUnit.MILLISECONDS)
        if (field == Field.FIELD_STEPS) point.setField(field, value) else point.setField(field, value.toFloat())
        Fitness.getHistoryClient(context, GoogleSignInAccount.createDefault()).insertData(DataSet.builder(source).add(point.build()).build())
    }

    /** Answers the sign-in that [from] asked for: the chooser lists the phone's account and the member picks it. */
    private fun signIn(from: Activity) {
        var request: ShadowActivity.IntentForResult? = null
        awaitUntil { shadowOf(from).nextStartedActivityForResult?.takeIf { it.intent.component?.className == SignInHubActivity::class.java.name }.also { request = it } != null }
        val chooser = Robolectric.buildActivity(SignInHubActivity::class.java, request!!.intent).setup().get()
        chooser.listView.performItemClick(null, 0, 0)
        shadowOf(from).receiveResult(request!!.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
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
    private fun openDiary(): Pair<FragmentActivity, ExerciseFragment> {
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        main.findViewById<View>(R.id.news_feed_dashboard_exercise_holder).performClick()
        idle()
        val activity = start(main).get()
        val diary = activity.supportFragmentManager.fragments.filterIsInstance<ExerciseFragment>().single()
        awaitUntil { diary.getViewModel().getState()?.currentDay != null }
        return activity to diary
    }

    /** Moves the diary's date switcher to [day] and waits for that day. */
    private fun showDay(diary: ExerciseFragment, day: Calendar) {
        val before = diary.getViewModel().getState()?.currentDay
        diary.requireView().findViewById<BaseMonthSwitchView>(R.id.newDateNavigation).onDayClick(CalendarDay(day))
        awaitUntil { diary.getViewModel().getState()?.currentDay.let { it != null && it !== before } }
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

    private fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The activity [from] started, built as the system would. */
    private fun start(from: Activity): ActivityController<FragmentActivity> {
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        return Robolectric.buildActivity(type, intent).setup().also { idle() }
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
