package com.selrobex.android.features.feature_exercise

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.health.connect.HealthPermissions
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Energy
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
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseFragment
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.testing.ShadowHealthConnectManager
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
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import monthcalendar.CalendarDay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** A tracker's steps and workout kcal, recorded in Health Connect, reach the exercise diary and the server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class, ShadowHealthConnectManager::class])
class HealthConnectSyncTest {
    private lateinit var backend: Backend
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val weekStart = Utils.getWeekStartDay()

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        Utils.setSelectedDateToToday()
        ShadowHealthConnectManager.publish()
    }

    @After
    fun stopServer() {
        backend.stop()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        ShadowHealthConnectManager.withdraw()
        Utils.setWeekStartDay(weekStart)
        // The Fit reader is process-wide: it lets go of this test's history client.
        FitReadSupport.cancelAll(context)
    }

    @Test
    fun stepsAndWorkoutInHealthConnectReachTheDiaryAndTheServer() {
        signUp("hc@example.com", "hc_steps")
        // The member's activity source is Health Connect, whose reads of steps and calories burned the member allowed.
        assertTrue(UserSteps.onIo { ActivitySource.GoogleHealthConnect.manageServerActivitySource(context, ActivitySource.Selrobex) })
        for (permission in listOf(HealthPermissions.READ_STEPS, HealthPermissions.READ_TOTAL_CALORIES_BURNED)) {
            context.packageManager.grantRuntimePermission(context.packageName, permission, Process.myUserHandle())
        }
        // A tracker recorded into Health Connect earlier today: 4200 steps and a 250 kcal workout.
        runBlocking {
            HealthConnectClient.getOrCreate(context).insertRecords(listOf(
                StepsRecord(todayAt(0.2), null, todayAt(0.6), null, 4200, Metadata.manualEntry()),
                TotalCaloriesBurnedRecord(todayAt(0.2), null, todayAt(0.6), null, Energy.kilocalories(250.0), Metadata.manualEntry()),
            ))
        }

        // The diary's day load reads Health Connect's day totals and saves them as the day's activity.
        val diary = openDiary()
        awaitUntil { serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("<steps>4200</steps>") }
        assertTrue(serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("<totalKCal>250</totalKCal>"))
        awaitUntil { shownTexts(diary.requireView()).any { it.contains("4200") || it.contains("4,200") } }
        // The workout's calories: the day's calories burned, and the tracker's row.
        for (id in listOf(R.id.activityJournalCaloriesBurnedValue, R.id.thirdPartyCalories)) {
            awaitUntil { diary.requireView().findViewById<TextView>(id)?.text?.toString() == "250" }
        }
    }

    /**
     * On today the diary reads Health Connect once and shows its sync (it kept reading, saving and reloading: the broadcast
     * carried keys that its receiver does not read); yesterday then shows yesterday's tracker day, not today's, read again from Health
     * Connect with a walk that reached it after the sync (the diary read Health Connect's today on any day shown); a day with a swim and
     * no steps, and one with steps and no workout, show once with their row and total, kept on the server under Health Connect (the
     * save left them out, the diary merged their reads into the day loaded before, with no tracker row, total "-"); the steps-only day,
     * with a manual Yoga of 140 kcal, totals 140 however often it is opened after days with tracker kcal (it took theirs off its total).
     */
    @Test
    fun todaysSyncShowsOnceAndYesterdayShowsItsOwnDay() {
        signUp("hc2@example.com", "hc_twice")
        assertTrue(UserSteps.onIo { ActivitySource.GoogleHealthConnect.manageServerActivitySource(context, ActivitySource.Selrobex) })
        for (permission in listOf(HealthPermissions.READ_STEPS, HealthPermissions.READ_TOTAL_CALORIES_BURNED)) {
            context.packageManager.grantRuntimePermission(context.packageName, permission, Process.myUserHandle())
        }
        // Today in Health Connect: a walk and a run (3100 + 2370 steps), two workouts (185 + 95 kcal). Yesterday: a morning walk (2600
        // steps, 140 kcal), and an evening one (480 steps, 35 kcal) that reached Health Connect after yesterday's sync.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        val swim = (yesterday.clone() as Calendar).apply { add(Calendar.DATE, -3); set(Calendar.HOUR_OF_DAY, 7) }.toInstant()
        val stroll = swim.minusSeconds(86_400)
        val (walk, late) = listOf(9, 21).map { hour -> (yesterday.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0) }.toInstant() }
        runBlocking {
            HealthConnectClient.getOrCreate(context).insertRecords(listOf(
                StepsRecord(todayAt(0.1), null, todayAt(0.3), null, 3100, Metadata.manualEntry()),
                StepsRecord(todayAt(0.5), null, todayAt(0.7), null, 2370, Metadata.manualEntry()),
                TotalCaloriesBurnedRecord(todayAt(0.1), null, todayAt(0.3), null, Energy.kilocalories(185.0), Metadata.manualEntry()),
                TotalCaloriesBurnedRecord(todayAt(0.5), null, todayAt(0.7), null, Energy.kilocalories(95.0), Metadata.manualEntry()),
                StepsRecord(walk, null, walk.plusSeconds(1800), null, 2600, Metadata.manualEntry()),
                TotalCaloriesBurnedRecord(walk, null, walk.plusSeconds(1800), null, Energy.kilocalories(140.0), Metadata.manualEntry()),
                StepsRecord(late, null, late.plusSeconds(1800), null, 480, Metadata.manualEntry()),
                TotalCaloriesBurnedRecord(late, null, late.plusSeconds(1800), null, Energy.kilocalories(35.0), Metadata.manualEntry()),
                TotalCaloriesBurnedRecord(swim, null, swim.plusSeconds(1800), null, Energy.kilocalories(212.0), Metadata.manualEntry()),
                StepsRecord(stroll, null, stroll.plusSeconds(1800), null, 2950, Metadata.manualEntry()),
            ))
        }
        // Yesterday's sync, kept on the server: 2600 steps, 140 kcal.
        serverCall("activityEntryEndpoint", Utils.toDateInt(yesterday), "action" to "saveExternal", "steps" to "2600", "kCal" to "140",
            "source" to "${ActivitySource.GoogleHealthConnect.toCustomOrdinal()}")
        val fifth = Calendar.getInstance().apply { add(Calendar.DATE, -5) }
        serverCall("activityEntryEndpoint", Utils.toDateInt(fifth), "action" to "increment", "typeID" to "0", "description" to "Yoga", "mins" to "45", "kCal" to "140")
        var syncs = 0
        BroadcastSupport.registerReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { syncs++ }
        }, BroadcastSupport.getThirdPartyDataChangedAction())

        val diary = openDiary()
        awaitUntil { serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("<steps>5470</steps>") }
        awaitUntil { diary.requireView().findViewById<TextView>(R.id.thirdPartySteps)?.text?.toString() == context.getString(R.string.stepsFormat).format("5470") }
        awaitUntil { diary.requireView().findViewById<TextView>(R.id.thirdPartyCalories)?.text?.toString() == "280" }
        // Read once, and once more as the saved day comes back from the server with its new source (a refresh of the start may
        // add one under load: its work is let end first); then no more, where the endless reload sent one each round.
        repeat(60) { idle() }
        UserSteps.settle()
        val synced = syncs
        assertTrue("$synced broadcasts", synced < 10)

        // Yesterday, picked in the date switcher: its own tracker day, read from Health Connect with the late walk, on screen and server.
        val today = diary.getViewModel().getState()?.currentDay
        diary.requireView().findViewById<BaseMonthSwitchView>(R.id.newDateNavigation).onDayClick(CalendarDay(yesterday))
        awaitUntil { diary.getViewModel().getState()?.currentDay.let { it != null && it !== today } }
        assertEquals(Utils.toDateInt(yesterday), Utils.getSelectedDateInt())
        awaitUntil { diary.requireView().findViewById<TextView>(R.id.thirdPartySteps)?.text?.toString() == context.getString(R.string.stepsFormat).format("3080") }
        awaitUntil { diary.requireView().findViewById<TextView>(R.id.thirdPartyCalories)?.text?.toString() == "175" }
        assertTrue(serverCall("populateKey", Utils.toDateInt(yesterday), "fl" to "3").contains("<steps>3080</steps>"))
        // The diary's tracker read on a past day reads that day once.
        assertTrue("$syncs broadcasts", syncs <= synced + 1)
        // The day's calories burned agree with the row once the read is in (they kept the day loaded before it: 140), also on today
        // after a late walk (1240 steps, 66 kcal) reached Health Connect: 6710 steps, 346 kcal (the total kept 280).
        fun burned() = diary.requireView().findViewById<TextView>(R.id.activityJournalCaloriesBurnedValue)?.text?.toString()
        awaitUntil { burned() == "175" }
        // Four days back a swim, 0 steps and 212 kcal, five days back 2950 steps, no workout and a Yoga of 140 kcal: each day shows once
        // with its row and total, as the server keeps it, and stays quiet (it reloaded and read Health Connect again at each broadcast, 295
        // over these idle rounds; then the day's read was merged into the day loaded before: no row, total "-", the server's day Selrobex's
        // at 0; the Yoga day took the day left's tracker kcal off its total).
        for ((back, steps, kcal, total) in listOf(listOf(4, 0, 212, 212), listOf(5, 2950, 0, 140))) {
            val day = Calendar.getInstance().apply { add(Calendar.DATE, -back) }
            showDay(diary, day)
            val swum = syncs
            repeat(30) { idle() }
            assertTrue("${syncs - swum} broadcasts", syncs - swum <= 2)
            fun shown() = listOf(R.id.thirdPartySteps, R.id.thirdPartyCalories).map { diary.requireView().findViewById<TextView>(it)?.text?.toString() } + burned()
            val wanted = listOf(context.getString(R.string.stepsFormat).format("$steps"), "$kcal", "$total")
            runCatching { awaitUntil { shown() == wanted } }
            assertEquals(wanted, shown())
            val kept = serverCall("populateKey", Utils.toDateInt(day), "fl" to "3")
            assertTrue(kept, kept.contains("<activitysource>GoogleHealthConnect</activitysource>") && kept.contains("<steps>$steps</steps>") &&
                kept.contains("<totalKCal>$total</totalKCal>"))
        }
        runBlocking {
            HealthConnectClient.getOrCreate(context).insertRecords(listOf(
                StepsRecord(todayAt(0.8), null, todayAt(0.9), null, 1240, Metadata.manualEntry()),
                TotalCaloriesBurnedRecord(todayAt(0.8), null, todayAt(0.9), null, Energy.kilocalories(66.0), Metadata.manualEntry()),
            ))
        }
        val past = diary.getViewModel().getState()?.currentDay
        diary.requireView().findViewById<BaseMonthSwitchView>(R.id.newDateNavigation).onDayClick(CalendarDay(Calendar.getInstance()))
        awaitUntil { diary.getViewModel().getState()?.currentDay.let { it != null && it !== past } }
        awaitUntil { diary.requireView().findViewById<TextView>(R.id.thirdPartySteps)?.text?.toString() == context.getString(R.string.stepsFormat).format("6710") }
        awaitUntil { diary.requireView().findViewById<TextView>(R.id.thirdPartyCalories)?.text?.toString() == "346" && burned() == "346" }
        // The Me tab's exercise card below follows the read, as the diary and the server have it (it kept 280 until another diary load).
        assertTrue(serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("<totalKCal>346</totalKCal>"))
        fun meExercise() = main.findViewById<TextView>(R.id.news_feed_dashboard_exercise_text).text.toString()
        runCatching { awaitUntil { meExercise() == "346 " + context.getString(R.string.caloriesLabel) } }
        assertEquals("346 " + context.getString(R.string.caloriesLabel), meExercise())
        showDay(diary, fifth)
        runCatching { awaitUntil { burned() == "140" } }
        assertEquals("140", burned())
    }

    /**
     * Health Connect chosen in Apps & devices and authorized: its read permissions are asked for (it became the source without
     * them), a denial keeps the old source and leaves writing to Health Connect off, and once they are granted Apps & devices closes and its week is read (the read after Authorize had no caller, and the
     * diary reads Health Connect on today only), so a past day of this week shows its tracker day in the diary and on the server; today,
     * with nothing recorded yet, shows once and stays quiet (each empty sync reloaded the day, whose read synced again). The member came
     * from Google Fit, which had read that day; back on Google Fit, the day is Fit's in the diary and on the server (Health Connect's
     * read stored no day record, so Fit's earlier read of the day still matched its new one and Fit sent nothing: the server kept
     * Health Connect's day under Fit's row).
     */
    @Test
    fun weekIsReadAfterAuthorize() {
        signUp("hc3@example.com", "hc_week")
        // The member's week starts two days back; that day in Health Connect (6400 steps, 260 kcal) and in Google Fit (5100 steps,
        // 215 kcal), today nothing yet.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, -2) }
        Utils.setWeekStartDay(day.get(Calendar.DAY_OF_WEEK))
        val morning = (day.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 0) }
        val dayWalk = morning.toInstant()
        record(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 5100, morning)
        record(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES, 215, morning)
        runBlocking {
            HealthConnectClient.getOrCreate(context).insertRecords(listOf(
                StepsRecord(dayWalk, null, dayWalk.plusSeconds(1800), null, 6400, Metadata.manualEntry()),
                TotalCaloriesBurnedRecord(dayWalk, null, dayWalk.plusSeconds(1800), null, Energy.kilocalories(260.0), Metadata.manualEntry()),
            ))
        }

        // Google Fit her source first: Apps & devices, Google Fit, Activate, her Google account; the diary read the day from Fit.
        AccountManager.get(context).addAccountExplicitly(Account("hc.phone@example.com", "com.google"), null, null)
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val diary = openDiary()
        fun googleFit(): ActivityController<FragmentActivity> {
            diary.requireView().findViewById<View>(R.id.syleNorAppsDevicesDefault).performClick()
            idle()
            val fit = screen(diary.requireActivity())
            tapText(fit.get().window.decorView, context.getString(R.string.googleFitSourceTitle))
            tapText(fit.get().window.decorView, context.getString(R.string.actionActiveLabel))
            return fit
        }
        fun fitKept() = awaitUntil { serverCall("accountSettingsGet", Utils.getTodayDateInt()).contains("<activitysource>GoogleFit</activitysource>") }
        val fit = googleFit()
        fitKept()
        fit.pause()
        idle()
        signIn(fit.get())
        showDay(diary, day)
        signIn(diary.requireActivity())
        awaitUntil { serverCall("populateKey", Utils.toDateInt(day), "fl" to "3").contains("<steps>5100</steps>") }
        showDay(diary, Calendar.getInstance())
        var syncs = 0
        BroadcastSupport.registerReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { syncs++ }
        }, BroadcastSupport.getThirdPartyDataChangedAction())

        // Apps & devices from the diary: Health Connect, Activate, Authorize; its permission screen asks, and the member first
        // declines, then on a second Authorize allows both reads.
        diary.requireView().findViewById<View>(R.id.syleNorAppsDevicesDefault).performClick()
        idle()
        val devices = start(diary.requireActivity())
        tapText(devices.window.decorView, context.getString(R.string.healthConnectSourceTitle))
        for (allow in listOf(false, true)) {
            tapText(devices.window.decorView, context.getString(R.string.actionActiveLabel))
            awaitUntil { devices.supportFragmentManager.findFragmentByTag("AuthorizeGoogleHealthConnectDialog") != null }
            ((devices.supportFragmentManager.findFragmentByTag("AuthorizeGoogleHealthConnectDialog") as DialogFragment).dialog as AlertDialog)
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The permission screen the app starts for its result, answered as the platform answers it.
            val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
            var asked: Intent? = null
            awaitUntil { shadowOf(devices).nextStartedActivityForResult?.intent?.takeIf { it.hasExtra(names) }.also { asked = it } != null }
            val requested = asked!!.getStringArrayExtra(names)!!
            if (allow) for (permission in requested) {
                context.packageManager.grantRuntimePermission(context.packageName, permission, Process.myUserHandle())
            }
            val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            shadowOf(devices).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra(names, requested)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(requested.size) { result }))
            idle()
            if (!allow) {
                assertFalse(serverCall("accountSettingsGet", Utils.getTodayDateInt()).contains("<activitysource>GoogleHealthConnect</activitysource>"))
                assertTrue(UserSteps.onIo { WidgetComponentProvider().getUtilityHelper(context).getActivitySource(context) } != ActivitySource.GoogleHealthConnect)
                // Nor does a decline turn on writing to Health Connect (Settings' "Secondary tracking" reads this switch).
                assertFalse(UserSteps.onIo { WidgetComponentProvider().getUtilityHelper(context).isWritingToGoogleHealthConnectEnabled(context) })
            }
        }
        // Allowed, Health Connect ends as the other sources do: Apps & devices closes (it stayed open with the old source as its state).
        awaitUntil { devices.isFinishing }
        awaitUntil { serverCall("accountSettingsGet", Utils.getTodayDateInt()).contains("<activitysource>GoogleHealthConnect</activitysource>") }
        awaitUntil { serverCall("populateKey", Utils.toDateInt(day), "fl" to "3").contains("<steps>6400</steps>") }
        assertTrue(serverCall("populateKey", Utils.toDateInt(day), "fl" to "3").contains("<totalKCal>260</totalKCal>"))

        // The diary shows today's empty Health Connect day and stays quiet; the week's first day in its date switcher shows its own.
        awaitUntil { diary.getViewModel().getState()?.thirdPartyActivitySource == ActivitySource.GoogleHealthConnect }
        repeat(60) { idle() }
        assertTrue("$syncs broadcasts", syncs < 10)
        val before = diary.getViewModel().getState()?.currentDay
        diary.requireView().findViewById<BaseMonthSwitchView>(R.id.newDateNavigation).onDayClick(CalendarDay(day))
        awaitUntil { diary.getViewModel().getState()?.currentDay.let { it != null && it !== before } }
        awaitUntil { diary.requireView().findViewById<TextView>(R.id.thirdPartySteps)?.text?.toString() == context.getString(R.string.stepsFormat).format("6400") }
        awaitUntil { diary.requireView().findViewById<TextView>(R.id.thirdPartyCalories)?.text?.toString() == "260" }

        // Back to Google Fit (Health Connect let go), the day read again by the diary: Fit's in its row, its total and on the server.
        val back = googleFit()
        awaitUntil { back.get().supportFragmentManager.findFragmentByTag("DeAuthorizeGoogleHealthConnectDialog") != null }
        ((back.get().supportFragmentManager.findFragmentByTag("DeAuthorizeGoogleHealthConnectDialog") as DialogFragment).dialog as AlertDialog)
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        fitKept()
        back.pause()
        idle()
        fun signInIfAsked(from: Activity) {
            if (shadowOf(from).peekNextStartedActivityForResult()?.intent?.component?.className == SignInHubActivity::class.java.name) signIn(from)
        }
        signInIfAsked(back.get())
        showDay(diary, Calendar.getInstance())
        showDay(diary, day)
        signInIfAsked(diary.requireActivity())
        fun shown(id: Int) = diary.requireView().findViewById<TextView>(id)?.text?.toString()
        awaitUntil { shown(R.id.thirdPartySteps) == context.getString(R.string.stepsFormat).format("5100") && shown(R.id.thirdPartyCalories) == "215" }
        val kept = serverCall("populateKey", Utils.toDateInt(day), "fl" to "3")
        assertTrue(kept, kept.contains("<steps>5100</steps>") && kept.contains("<totalKCal>215</totalKCal>"))
        awaitUntil { shown(R.id.activityJournalCaloriesBurnedValue) == "215" }
    }

    /**
     * Apps & devices opened and left with Samsung Health as the source leaves it, with Health Connect's reads allowed (leaving
     * saved Health Connect's day, which made Health Connect the source on the server and the phone).
     */
    @Test
    fun leavingAppsAndDevicesKeepsTheSource() {
        signUp("hc4@example.com", "hc_keep")
        assertTrue(UserSteps.onIo { ActivitySource.SamsungHealth.manageServerActivitySource(context, ActivitySource.Selrobex) })
        for (permission in listOf(HealthPermissions.READ_STEPS, HealthPermissions.READ_TOTAL_CALORIES_BURNED)) {
            context.packageManager.grantRuntimePermission(context.packageName, permission, Process.myUserHandle())
        }
        runBlocking {
            HealthConnectClient.getOrCreate(context).insertRecords(listOf(
                StepsRecord(todayAt(0.2), null, todayAt(0.6), null, 1800, Metadata.manualEntry()),
                TotalCaloriesBurnedRecord(todayAt(0.2), null, todayAt(0.6), null, Energy.kilocalories(90.0), Metadata.manualEntry()),
            ))
        }
        val diary = openDiary()
        diary.requireView().findViewById<View>(R.id.syleNorAppsDevicesDefault).performClick()
        idle()
        val devices = start(diary.requireActivity())
        devices.onBackPressedDispatcher.onBackPressed()
        awaitUntil { devices.isFinishing }
        repeat(20) { idle() }
        assertTrue(serverCall("accountSettingsGet", Utils.getTodayDateInt()).contains("<activitysource>SamsungHealth</activitysource>"))
        assertEquals(ActivitySource.SamsungHealth, UserSteps.onIo { WidgetComponentProvider().getUtilityHelper(context).getActivitySource(context) })
        assertTrue(!serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("<steps>1800</steps>"))
    }

    /** The activity [from] started, built as the system would. */
    /** A moment of today, [part] of the way from midnight to now: Health Connect refuses a record that starts in the future. */
    private fun todayAt(part: Double): Instant {
        val midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()
        return midnight.plusMillis((Duration.between(midnight, Instant.now()).toMillis() * part).toLong())
    }

    private fun start(from: Activity): FragmentActivity = screen(from).get()

    private fun screen(from: Activity): ActivityController<FragmentActivity> {
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        return Robolectric.buildActivity(type, intent).setup().also { idle() }
    }

    /** Moves the diary's date switcher to [day] and waits for that day. */
    private fun showDay(diary: ExerciseFragment, day: Calendar) {
        val before = diary.getViewModel().getState()?.currentDay
        diary.requireView().findViewById<BaseMonthSwitchView>(R.id.newDateNavigation).onDayClick(CalendarDay(day))
        awaitUntil { diary.getViewModel().getState()?.currentDay.let { it != null && it !== before } }
    }

    /** The tracker's write into Google Fit: one point of [type] at [at] for half an hour. */
    private fun record(type: DataType, field: Field, value: Int, at: Calendar) {
        val source = DataSource.Builder().setDataType(type).setAppPackageName("com.example.tracker").build()
        val point = DataPoint.builder(source).setTimeInterval(at.timeInMillis, at.timeInMillis + 1_800_000, TimeUnit.MILLISECONDS)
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

    /** The main screen that [openDiary] last opened the diary from, on its Me tab. */
    private lateinit var main: BottomNavigationActivity

    /** The main screen, its Me tab and the exercise card there: the exercise diary, once it shows its day. */
    private fun openDiary(): ExerciseFragment {
        main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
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
