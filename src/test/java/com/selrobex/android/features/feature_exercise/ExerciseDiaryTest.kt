package com.selrobex.android.features.feature_exercise

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.factories.WidgetComponentProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.features.feature_exercise.ui.MultiAddExerciseEditDialog
import com.selrobex.android.features.feature_exercise.ui.fragments.CustomExerciseAddFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseEditDialog
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseAddChildUserStatFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseFragment
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.activity.SyleNorActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.ReportsFragment
import com.selrobex.android.ui.fragments.ExerciseAddChildSearchFragment
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import com.test.tudou.library.monthswitchpager.view.BaseMonthSwitchView
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.Duration
import java.util.Calendar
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The Reports tab, and the exercise diary and its screens, reached from the main screen's Me tab:
 * the day the diary shows is the day the server reads and writes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class ExerciseDiaryTest {
    private lateinit var backend: Backend
    private var launcher: Launcher? = null
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
    private val yesterdayInt = Utils.toDateInt(yesterday)

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        // A new process starts on today; the selected day is a static that an earlier test may have moved.
        Utils.setSelectedDateToToday()
    }

    @After
    fun stopServer() {
        launcher?.close()
        backend.stop()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /** The Reports tab loads the member's report page, which counts the week's exercise by day. */
    @Test
    fun reportsTabShowsTheWeeksExercise() {
        signUp("re@example.com", "re_reports")
        serverCall("activityEntryEndpoint", yesterdayInt, "action" to "increment", "typeID" to "3", "mins" to "30", "fl" to "2")
        serverCall("activityEntryEndpoint", Utils.getTodayDateInt(), "action" to "increment", "typeID" to "3", "mins" to "60", "fl" to "2")
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.secondTabId).performClick()
        idle()
        val reports = main.supportFragmentManager.fragments.filterIsInstance<ReportsFragment>().single { it.isResumed }
        val web = shadowOf(reports.requireView().findViewById<WebView>(R.id.webView))
        awaitUntil { web.lastLoadedUrl?.contains("pa=memrpt") == true }

        // The page as the WebView fetches it, with the member's credentials in its headers.
        val connection = URI(web.lastLoadedUrl.replace(" ", "%20")).toURL().openConnection() as HttpURLConnection
        web.lastAdditionalHttpHeaders.forEach { (k, v) -> connection.setRequestProperty(k, v) }
        assertEquals(200, connection.responseCode)
        val page = connection.inputStream.bufferedReader().readText()
        // Running (9.8 METs) at the default 70 kg: 360 kcal yesterday, 720 today.
        val day = { c: Calendar -> java.time.LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)) }
        assertTrue(page, page.contains("<td>${day(yesterday)}</td><td>0</td><td>360</td>"))
        assertTrue(page, page.contains("<td>${day(Calendar.getInstance())}</td><td>0</td><td>720</td>"))
        // Food, then Reports from the bar again: the page is asked for again with today and this Monday-to-Sunday week.
        main.findViewById<View>(R.id.thirdTabId).performClick()
        idle()
        main.findViewById<View>(R.id.secondTabId).performClick()
        idle()
        val today = Utils.getTodayDateInt()
        val monday = today - (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.contains("todayInt=$today&startDateInt=$monday&endDateInt=${monday + 6}"))
    }

    /** Yesterday's exercise from the server, one entry edited and one removed there, today untouched. */
    @Test
    fun yesterdaysDiaryIsEditedOnYesterday() {
        signUp("ed@example.com", "ed_diary")
        // Logged yesterday on another device: 30 minutes of running and an hour of tennis.
        serverCall("activityEntryEndpoint", yesterdayInt, "action" to "increment", "typeID" to "3", "mins" to "30", "fl" to "2")
        serverCall("activityEntryEndpoint", yesterdayInt, "action" to "increment", "typeID" to "14", "mins" to "60", "fl" to "2")

        val (diaryActivity, diary) = openDiary()
        assertFalse(entryNames(diary).toString(), entryNames(diary).contains("Tennis"))
        showDay(diary, yesterday)
        assertTrue(entryNames(diary).toString(), entryNames(diary).containsAll(listOf("Running, 10 km/h", "Tennis")))

        // Running becomes 45 minutes, tennis is deleted.
        editEntry(diaryActivity, diary, "Running, 10 km/h") { dialog ->
            dialog.findViewById<TimePicker>(R.id.timePicker)!!.apply { hour = 0; minute = 45 }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        editEntry(diaryActivity, diary, "Tennis") { it.getButton(AlertDialog.BUTTON_NEUTRAL).performClick() }
        awaitUntil { !entryNames(diary).contains("Tennis") }
        // The day's exercise total: 45 minutes of running (9.8 METs) at the default 70 kg.
        awaitUntil { shownTexts(diary.requireView()).contains("540") }

        val kept = serverCall("populateKey", yesterdayInt, "fl" to "3")
        assertTrue(kept, kept.contains("<name>Running, 10 km/h</name>") && kept.contains("<minutes>45</minutes>"))
        assertFalse(kept, kept.contains("Tennis"))
        assertFalse(serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("Running"))
    }

    /**
     * From yesterday's diary a search result and a custom exercise are added (a custom one without
     * calories is refused with its message), then from today's diary the most-used one; the server keeps
     * each under its day.
     */
    @Test
    fun exercisesAreAddedToTheDayShown() {
        signUp("al@example.com", "al_adds")
        val (diaryActivity, diary) = openDiary()
        showDay(diary, yesterday)

        var add = openAdd(diaryActivity, diary)
        val search = page<ExerciseAddChildSearchFragment>(add)
        search.requireView().findViewById<EditText>(R.id.search_edit_box).apply {
            setText("run")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        tick(search, "Running, 10 km/h")

        val custom = page<CustomExerciseAddFragment>(add)
        awaitUntil { textViews(custom.requireView()).any { it.text == context.getString(R.string.add_custom_exercise) } }
        textViews(custom.requireView()).single { it.text == context.getString(R.string.add_custom_exercise) }.performClick()
        idle()
        var dialog = add.supportFragmentManager.fragments.filterIsInstance<MultiAddExerciseEditDialog>().single().dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.nameInput)!!.setText("Lake rowing")
        dialog.findViewById<TimePicker>(R.id.timePicker)!!.apply { hour = 0; minute = 40 }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(context.getString(R.string.emptyCaloriesError), ShadowToast.getTextOfLatestToast())
        assertTrue("refused, so the dialog stays", dialog.isShowing)
        dialog.findViewById<EditText>(R.id.caloriesInput)!!.setText("200")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        awaitUntil { itemNames(custom.requireView()).contains("Lake rowing") }
        save(add)
        // Back on the diary, still on yesterday, it lists what was just added.
        awaitUntil { entryNames(diary).containsAll(listOf("Running, 10 km/h", "Lake rowing")) }

        var kept = serverCall("populateKey", yesterdayInt, "fl" to "3")
        assertTrue(kept, kept.contains("<name>Running, 10 km/h</name><typeID>3</typeID><minutes>30</minutes>"))
        assertTrue(kept, kept.contains("<name>Lake rowing</name><typeID>0</typeID><minutes>40</minutes><kCal>200</kCal>"))
        assertFalse(serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3").contains("Running"))

        // Today: the most-used page offers what the member did, and running is added from it.
        showDay(diary, Calendar.getInstance())
        add = openAdd(diaryActivity, diary)
        val mostUsed = add.supportFragmentManager.fragments.single().childFragmentManager.fragments
            .filterIsInstance<ExerciseAddChildUserStatFragment>().last()
        tick(mostUsed, "Running, 10 km/h")
        save(add)
        awaitUntil { entryNames(diary).contains("Running, 10 km/h") }
        // The Me tab below reads today's exercise as the diary has it: 30 minutes of running (9.8 METs) at the default 70 kg.
        awaitUntil { meExercise() == "360 " + context.getString(R.string.caloriesLabel) }
        kept = serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3")
        assertTrue(kept, kept.contains("<name>Running, 10 km/h</name><typeID>3</typeID><minutes>30</minutes>"))
        assertFalse(kept, kept.contains("Lake rowing"))
        // Back on yesterday, the diary shows what was added there.
        showDay(diary, yesterday)
        assertTrue(entryNames(diary).toString(), entryNames(diary).containsAll(listOf("Running, 10 km/h", "Lake rowing")))
    }

    /**
     * A member who chose kilojoules in Settings adds a custom exercise of 837 kJ, then opens it again to change its
     * minutes: the dialog shows it as she entered it, in kJ, and the server keeps its 200 kcal.
     */
    @Test
    fun aKilojouleMembersCustomExerciseIsShownAndKeptInHerUnit() {
        signUp("kj@example.com", "kj_units")
        main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        main.findViewById<View>(R.id.commonHeaderCta).performClick()
        awaitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val settings = start(main)
        scrollTo(settings.window.decorView, "Energy unit")
        tapText(settings.window.decorView, "Energy unit")
        val units = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        units.performItemClick(units.adapter.getView(1, null, units), 1, units.adapter.getItemId(1))
        awaitUntil { runBlocking { WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context) } }
        settings.finish()

        val (diaryActivity, diary) = openDiary()
        val add = openAdd(diaryActivity, diary)
        val custom = page<CustomExerciseAddFragment>(add)
        awaitUntil { textViews(custom.requireView()).any { it.text == context.getString(R.string.add_custom_exercise) } }
        textViews(custom.requireView()).single { it.text == context.getString(R.string.add_custom_exercise) }.performClick()
        idle()
        var dialog = add.supportFragmentManager.fragments.filterIsInstance<MultiAddExerciseEditDialog>().single().dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.nameInput)!!.setText("Lake rowing")
        dialog.findViewById<TimePicker>(R.id.timePicker)!!.apply { hour = 0; minute = 40 }
        dialog.findViewById<EditText>(R.id.caloriesInput)!!.setText("837")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        awaitUntil { itemNames(custom.requireView()).contains("Lake rowing") }
        // Opened again from its row: its energy in kJ, as entered; only the minutes change.
        var row = itemViews(custom.requireView(), R.id.multiAddItemName).first { (it as TextView).text == "Lake rowing" }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        idle()
        dialog = add.supportFragmentManager.fragments.filterIsInstance<MultiAddExerciseEditDialog>().single().dialog as AlertDialog
        assertEquals("837", dialog.findViewById<EditText>(R.id.caloriesInput)!!.text.toString())
        assertEquals(context.getString(R.string.kilojoulesLabel), dialog.findViewById<TextView>(R.id.caloriesInputLabel)!!.text.toString())
        dialog.findViewById<TimePicker>(R.id.timePicker)!!.apply { hour = 0; minute = 45 }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        save(add)
        awaitUntil { entryNames(diary).contains("Lake rowing") }
        val kept = serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3")
        assertTrue(kept, kept.contains("<name>Lake rowing</name><typeID>0</typeID><minutes>45</minutes><kCal>200</kCal>"))
    }

    /**
     * At the member's 81 kg, each cycling's 45 minutes are kept with the energy that its row on the add screen read; so are
     * yesterday's walks, at the 92 kg she weighed then (the server worked them out at the newest weigh-in).
     */
    @Test
    fun theAddScreensEnergyIsTheOneKept() {
        signUp("cy@example.com", "cy_cycles")
        serverCall("registration", Utils.getTodayDateInt() - 3, "action" to "save", "currentWeightKg" to "92")
        serverCall("registration", Utils.getTodayDateInt(), "action" to "save", "currentWeightKg" to "81")
        val (diaryActivity, diary) = openDiary()
        /** The add screen's search for [query]: each row of [rows] ticked, its calories as the row reads them, and the picks saved. */
        fun addSearched(query: String, rows: List<Pair<String, String>>) {
            val add = openAdd(diaryActivity, diary)
            val search = page<ExerciseAddChildSearchFragment>(add)
            search.requireView().findViewById<EditText>(R.id.search_edit_box).apply {
                setText(query)
                onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            }
            for ((name, kcal) in rows) {
                tick(search, name)
                var row = itemViews(search.requireView(), R.id.multiAddItemName).first { (it as TextView).text == name }
                while (row.findViewById<TextView>(R.id.multiAddItemCalories) == null) row = row.parent as View
                val calories = row.findViewById<TextView>(R.id.multiAddItemCalories).apply { awaitUntil { text.isNotBlank() } }
                assertEquals(name, kcal, calories.text.filter { it.isDigit() }.toString())
            }
            save(add)
            awaitUntil { entryNames(diary).containsAll(rows.map { it.first }) }
        }
        // 0.0175 kcal a kg and minute for each MET: 10 METs 638 kcal, 4 METs 255 kcal.
        addSearched("cycling", listOf("Cycling, vigorous" to "638", "Cycling, leisurely" to "255"))
        val kept = serverCall("populateKey", Utils.getTodayDateInt(), "fl" to "3")
        assertTrue(kept, kept.contains("<name>Cycling, vigorous</name><typeID>5</typeID><minutes>45</minutes><kCal>638</kCal>"))
        assertTrue(kept, kept.contains("<name>Cycling, leisurely</name><typeID>4</typeID><minutes>45</minutes><kCal>255</kCal>"))

        // Yesterday, at 92 kg: 30 minutes of brisk walking (4.3 METs) 208 kcal, of walking at a moderate pace (3.5 METs) 169 kcal.
        showDay(diary, yesterday)
        addSearched("walking", listOf("Walking, brisk" to "208", "Walking, moderate pace" to "169"))
        val keptYesterday = serverCall("populateKey", yesterdayInt, "fl" to "3")
        assertTrue(keptYesterday, keptYesterday.contains("<name>Walking, brisk</name><typeID>17</typeID><minutes>30</minutes><kCal>208</kCal>"))
        assertTrue(keptYesterday, keptYesterday.contains("<name>Walking, moderate pace</name><typeID>16</typeID><minutes>30</minutes><kCal>169</kCal>"))
        // The diary's day total, as kept.
        awaitUntil { diary.requireView().findViewById<TextView>(R.id.activityJournalCaloriesBurnedValue).text.toString() == "377" }
    }

    /**
     * The set-default button keeps the day's exercise as the default of the weekdays picked (today's, ticked already, and
     * tomorrow's), for the weeks to come; the save button keeps the day as done, with no empty toast.
     */
    @Test
    fun theDaysExerciseBecomesTheDefaultOfTheWeekdaysPickedAndTheDayIsSaved() {
        signUp("de@example.com", "de_defaults")
        val today = Utils.getTodayDateInt()
        serverCall("activityEntryEndpoint", today, "action" to "increment", "typeID" to "3", "mins" to "30", "fl" to "2")
        serverCall("activityEntryEndpoint", today, "action" to "increment", "typeID" to "14", "mins" to "60", "fl" to "2")
        val (diaryActivity, diary) = openDiary()
        val setDefault = diary.requireView().findViewById<View>(R.id.syleNorSetDefault)
        awaitUntil { setDefault.isShown && diary.requireView().findViewById<View>(R.id.syleNorSave).isShown }
        setDefault.performClick()
        idle()
        // The weekday picker lists Monday to Sunday.
        val weekdays = (diaryActivity.supportFragmentManager.findFragmentByTag("dialog5") as DialogFragment).dialog as AlertDialog
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        weekdays.listView.performItemClick(null, (tomorrow.get(Calendar.DAY_OF_WEEK) + 5) % 7, 0)
        weekdays.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitUntil { diaryActivity.isFinishing }
        assertEquals(context.getString(R.string.othersDefaultDialogMessage), ShadowToast.getTextOfLatestToast())
        // Next week, both weekdays start with running and tennis as their estimate; the day after them with nothing.
        for (day in listOf(today + 7, today + 8)) {
            val kept = serverCall("populateKey", day, "fl" to "3")
            assertTrue(kept, kept.contains("<name>Running, 10 km/h</name>") && kept.contains("<name>Tennis</name>") && kept.contains("<accuracy>Estimate</accuracy>"))
        }
        assertFalse(serverCall("populateKey", today + 9, "fl" to "3").contains("Running"))

        // The save button, on the diary opened again with running edited to 45 minutes: it closes the diary with no toast (the
        // save has no message), and the Me tab below reads the day's exercise as the diary has it: 540 + 537 kcal at 70 kg.
        val (saved, savedDiary) = openDiary()
        editEntry(saved, savedDiary, "Running, 10 km/h") { dialog ->
            dialog.findViewById<TimePicker>(R.id.timePicker)!!.apply { hour = 0; minute = 45 }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        val toasts = ShadowToast.shownToastCount()
        savedDiary.requireView().findViewById<View>(R.id.syleNorSave).apply { awaitUntil { isShown } }.performClick()
        awaitUntil { saved.isFinishing }
        assertEquals(toasts, ShadowToast.shownToastCount())
        awaitUntil { serverCall("populateKey", today, "fl" to "3").contains("<accuracy>Actual</accuracy>") }
        awaitUntil { meExercise() == "1077 " + context.getString(R.string.caloriesLabel) }
    }

    /**
     * From the diary's Apps & devices, Samsung Health is chosen and saved; Google Health asks to unlink it, and its link
     * opens Google Health's sign-in, where the member allows it and comes back to the app's diary with Google Health as his
     * source; Garmin's Authorize opens Garmin's sign-in, and its return link makes Garmin his source; then, Garmin let go, the built-in
     * source again.
     */
    @Test
    fun trackerIsConnectedAndDisconnected() {
        // The process as Android starts it, with the manifest's providers: the sign-in hands back to the app's start screen.
        launcher = Launcher()
        signUp("tr@example.com", "tr_tracker")
        val (diaryActivity, diary) = openDiary()
        fun devices(title: Int): FragmentActivity {
            diary.requireView().findViewById<View>(R.id.syleNorAppsDevicesDefault).performClick()
            idle()
            val devices = start(diaryActivity)
            tapText(devices.window.decorView, context.getString(title))
            tapText(devices.window.decorView, context.getString(R.string.actionActiveLabel))
            return devices
        }
        fun kept(source: String) = awaitUntil { serverCall("accountSettingsGet", yesterdayInt).contains("<activitysource>$source</activitysource>") }
        fun confirm(screen: FragmentActivity, tag: String) {
            awaitUntil { screen.supportFragmentManager.findFragmentByTag(tag) != null }
            ((screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        devices(R.string.samsungHealthSourceTitle)
        kept("SamsungHealth")

        confirm(devices(R.string.googleHealthSourceTitle), "AuthorizeGoogleHealthDialog")
        var signIn = browsed { shadowOf(context as Application).nextStartedActivity }
        assertTrue(signIn, signIn.contains("source=GoogleHealth"))
        val allowed = link(signIn, "Allow")
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link(allowed, "Back to the app")))).setup().get()
        awaitUntil { shadowOf(startup).nextStartedActivity?.component?.className == SyleNorActivity::class.java.name }
        kept("GoogleHealth")
        awaitUntil { runBlocking { WidgetComponentProvider().getUtilityHelper(context).getActivitySource(context) } == ActivitySource.GoogleHealth }

        val garmin = devices(R.string.garminSourceTitle)
        confirm(garmin, "AuthorizeGarminDialog")
        signIn = browsed { shadowOf(garmin).nextStartedActivity }
        assertTrue(signIn, signIn.contains("source=Garmin") && URI(signIn).toURL().readText().contains("Allow Garmin"))
        val back = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link(link(signIn, "Allow"), "Back to the app")))).setup().get()
        awaitUntil { shadowOf(back).nextStartedActivity?.component?.className == SyleNorActivity::class.java.name }
        kept("Garmin")
        awaitUntil { runBlocking { WidgetComponentProvider().getUtilityHelper(context).getActivitySource(context) } == ActivitySource.Garmin }
        confirm(devices(R.string.builtInSourceTitle), "DeAuthorizeGarminDialog")
        kept("Selrobex")
    }

    /** The address that the app opened in the browser (a custom tab), from the intents that [next] hands out. */
    private fun browsed(next: () -> Intent?): String {
        var url: String? = null
        awaitUntil { next()?.takeIf { it.action == Intent.ACTION_VIEW }?.also { url = it.dataString } != null }
        return url!!
    }

    /** The address of the link [text] on the page at [url], as the browser loads it. */
    private fun link(url: String, text: String): String {
        val page = URI(url).toURL().readText()
        return URI(url).resolve(Regex("<a href=\"([^\"]*)\">$text</a>").find(page)?.groupValues?.get(1) ?: error(page)).toString()
    }

    /** The Compose nodes (merged, as a reader sees them) under [view]. */
    private fun nodes(view: View): List<SemanticsNode> {
        fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { tree(it) }
        val own = if (view is ViewRootForTest) tree(view.also { UserSteps.layOut(it) }.semanticsOwner.rootSemanticsNode) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) } else emptyList()
    }

    /** Scrolls the Compose list under [root] down, as a finger does, until it shows [text]. */
    private fun scrollTo(root: View, text: String) {
        fun shown() = nodes(root).any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        awaitUntil { shown() || nodes(root).any { it.config.getOrNull(SemanticsActions.ScrollBy) != null } }
        repeat(50) {
            if (shown()) return
            nodes(root).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 200f)
            idle()
        }
    }

    /** Taps the Compose node (merged, as a reader sees it) under [root] that shows [text]. */
    private fun tapText(root: View, text: String) {
        fun node() = nodes(root).firstOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && n.config.getOrNull(SemanticsActions.OnClick) != null
        }
        awaitUntil { node() != null }
        node()!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The diary's Add button: the add screen with its pages. */
    private fun openAdd(diaryActivity: FragmentActivity, diary: ExerciseFragment): FragmentActivity {
        diary.requireView().findViewById<View>(R.id.activityJournalSolriLor).performClick()
        idle()
        return start(diaryActivity)
    }

    private inline fun <reified T : Fragment> page(add: FragmentActivity): T =
        add.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<T>().first()

    /** Ticks the row of [name] on the [page] once it lists it. */
    private fun tick(page: Fragment, name: String) {
        awaitUntil { itemNames(page.requireView()).contains(name) }
        var row = itemViews(page.requireView(), R.id.multiAddItemName).first { (it as TextView).text == name }
        while (row.findViewById<CheckBox>(R.id.multiAddItemCheckBox) == null) row = row.parent as View
        row.findViewById<CheckBox>(R.id.multiAddItemCheckBox).performClick()
        idle()
    }

    /** The add screen's save button: back to the diary once the server has the picks. */
    private fun save(add: FragmentActivity) {
        add.invalidateOptionsMenu()
        idle()
        assertTrue(shadowOf(add).clickMenuItem(R.id.action_save))
        awaitUntil { add.isFinishing }
        idle()
    }

    private fun itemViews(view: View, id: Int): List<View> = when {
        view.id == id -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { itemViews(view.getChildAt(it), id) }
        else -> emptyList()
    }

    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun itemNames(view: View) = itemViews(view, R.id.multiAddItemName).map { (it as TextView).text.toString() }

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

    /** The exercise card on [main]'s Me tab. */
    private fun meExercise() = main.findViewById<TextView>(R.id.news_feed_dashboard_exercise_text).text.toString()

    /** The main screen, its Me tab and the exercise card there: the exercise diary, once it shows its day. */
    private fun openDiary(): Pair<FragmentActivity, ExerciseFragment> {
        main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        main.findViewById<View>(R.id.news_feed_dashboard_exercise_holder).performClick()
        idle()
        val activity = start(main)
        val diary = activity.supportFragmentManager.fragments.filterIsInstance<ExerciseFragment>().single()
        awaitUntil { diary.getViewModel().getState()?.currentDay != null }
        return activity to diary
    }

    /** Moves the diary's date switcher to [day] and waits for that day's entries. */
    private fun showDay(diary: ExerciseFragment, day: Calendar) {
        val before = diary.getViewModel().getState()?.currentDay
        diary.requireView().findViewById<BaseMonthSwitchView>(R.id.newDateNavigation).onDayClick(CalendarDay(day))
        awaitUntil { diary.getViewModel().getState()?.currentDay.let { it != null && it !== before } }
        assertEquals(Utils.toDateInt(day), Utils.getSelectedDateInt())
    }

    /** Taps the diary row of [name] and acts on the edit dialog it opens. */
    private fun editEntry(activity: FragmentActivity, diary: ExerciseFragment, name: String, act: (AlertDialog) -> Unit) {
        var row: View = entryNameViews(diary.requireView()).first { it.text == name }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ExerciseEditDialog>().single().dialog as AlertDialog
        act(dialog)
        idle()
        awaitUntil { activity.supportFragmentManager.fragments.none { it is ExerciseEditDialog } }
    }

    private fun entryNameViews(view: View): List<TextView> = when {
        view is TextView && view.id == R.id.entryName -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { entryNameViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun entryNames(diary: ExerciseFragment) = entryNameViews(diary.requireView()).map { it.text.toString() }

    private fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The activity [from] started, built as the system would. */
    private fun start(from: Activity): FragmentActivity {
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /** Posts to the server's [key] for [dateInt] as the signed-in member (another device, or a look at what it keeps). */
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
