/*
 * Runs end-to-end diary tests under Robolectric against an in-process Backend that is started
 * fresh for each test. Each test signs a member up through CredentialsApi and starts the app
 * through Launcher. It then drives the diary's RecyclerView rows and the Compose semantics trees
 * of the screens it opens, and checks results both in the app's local stores and on the server.
 * Server checks either read private fields of the backend by reflection (premium flag, users,
 * headings) or call its HTTP routes with the stored credentials. All waiting goes through
 * awaitUntil, which polls while it advances the main looper. Static state that tests share
 * (selected date, PremiumStatusManager instance, default Locale) is reset in setup, teardown or a
 * finally block.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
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
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.FileIOSupport
import com.selrobex.android.R
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.FoodJournalPrintFormat
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.WaterJournalDay
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import app.factories.WidgetComponentProvider
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.robolectric.shadows.ShadowDialog
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.features.feature_diet_calendar.CalendarHistoryFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.activity.CalendarHistoryActivity
import com.selrobex.android.ui.activity.DialogActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.util.Utils
import com.test.tudou.library.monthswitchpager.view.BaseMonthSwitchView
import com.selrobex.server.Backend
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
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
 * From the diary tab of the main screen that the launcher opens: the water row (premium), the meal headings
 * (premium) and the diet calendar with its print/export.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class DiaryExtrasJobsTest {
    /**
     * A new server for each test, started in startServer and stopped in stopServer.
     */
    private lateinit var backend: Backend
    /**
     * Starts the app's activities and follows the ones they open; closed after each test.
     */
    private lateinit var launcher: Launcher
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        // Always binds the fixed DEFAULT_PORT, so the stop in stopServer is what lets the next
        // test start its own server.
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
        // A new process starts on today: the diary's selected date is a static that an earlier test may have moved.
        Utils.setSelectedDate(Utils.getTodayCalendar())
    }

    @After
    fun stopServer() {
        backend.stop()
        launcher.close()
        // Drops the premium singleton so one test's premium status cannot leak into the next.
        PremiumStatusManager.clearInstance()
        Utils.setSelectedDate(Utils.getTodayCalendar())
    }

    /** A premium member adds drinks on today's and yesterday's diary; the water row, the local store and the server hold them. */
    @Test
    fun premiumMemberAddsWaterOnTwoDays() {
        val diary = openDiary("wat@example.com", "wat_drinks", premium = true)
        // The drink size comes from the same helper the app reads, so the expected labels follow
        // whatever size is configured rather than a fixed number.
        val drink = runBlocking { WidgetComponentProvider().getUtilityHelper(context).fetchDrinkSize(context) }
        val units = runBlocking { WidgetComponentProvider().getUtilityHelper(context).fetchPreferredWaterUnits(context) }
        // Builds the row text the app should show for a consumed amount, using the cached goal and
        // the preferred units; label(0) is the text of an empty day.
        fun label(millis: Int) = runBlocking { units.provideConsumedLabel(millis, WidgetComponentProvider().getUtilityHelper(context).fetchCachedWaterGoal(context), context) }
        val today = Utils.getTodayDateInt()
        assertEquals(label(0), waterRow(diary).findViewById<TextView>(R.id.food_journal_water_row_consumed).text.toString())

        // The loop index runs 0 then 1, so the row must show label(drink) after the first tap and
        // label(2 * drink) after the second.
        repeat(2) { addWater(diary, label(drink * (it + 1))) }
        diary.newDateNavigation!!.onDayClick(monthcalendar.CalendarDay(Calendar.getInstance().apply { add(Calendar.DATE, -1) }))
        // Adding water before the adapter has switched days would put the drink on the wrong day,
        // so the test waits for the new day to be bound.
        awaitUntil { (diary.food_journal_new_body!!.adapter as FoodJournalAdapter).day?.dateInt == today - 1 }
        addWater(diary, label(drink))

        // Each day's total is checked twice: through the server's water route and in the local
        // WaterJournalDay store.
        assertEquals(2 * drink, serverWater(today))
        assertEquals(drink, serverWater(today - 1))
        assertEquals(2 * drink, WaterJournalDay.load(context, today)!!.consumedMilliliters)
        assertEquals(drink, WaterJournalDay.load(context, today - 1)!!.consumedMilliliters)
        // Back on today, the diary shows the two drinks again.
        diary.newDateNavigation!!.onDayClick(monthcalendar.CalendarDay(Calendar.getInstance()))
        // Navigating back must rebuild the row from stored data, so the test waits until it shows
        // the two-drink label again.
        awaitUntil { waterRow(diary).findViewById<TextView>(R.id.food_journal_water_row_consumed).text.toString() == label(2 * drink) }
    }

    /** A member outside the US (here the UK), on first reading her water units, gets metric ones: the diary's water row shows litres. */
    @Test
    fun memberOutsideTheUsSeesWaterInMetricUnits() {
        // Keeps the default locale so the finally block can restore it even when an assertion
        // fails; otherwise later tests would run on UK settings.
        val before = Locale.getDefault()
        Locale.setDefault(Locale.UK)
        try {
            val diary = openDiary("ukw@example.com", "ukw_water", premium = false)
            val helper = WidgetComponentProvider().getUtilityHelper(context)
            val goal = runBlocking { helper.fetchCachedWaterGoal(context) }
            // The expected text is built from METRIC units directly, so the row must already use
            // metric on first display.
            assertEquals(runBlocking { WaterJournalDay.Units.METRIC.provideConsumedLabel(0, goal, context) },
                waterRow(diary).findViewById<TextView>(R.id.food_journal_water_row_consumed).text.toString())
            // The same metric choice must also be what the helper now reports as the preferred
            // units.
            assertEquals(WaterJournalDay.Units.METRIC, runBlocking { helper.fetchPreferredWaterUnits(context) })
        } finally {
            Locale.setDefault(before)
        }
    }

    /** From the diary a premium member renames an extra meal and turns on another; the diary then shows both headings. */
    @Test
    fun premiumMemberRenamesAndAddsMealHeadingsFromTheDiary() {
        val diary = openDiary("hed@example.com", "hed_meals", premium = true)
        mealHeadingsRow(diary).performClick()
        // follow returns the activity that the tap started, here the meal headings screen.
        val headings = launcher.follow() as FragmentActivity
        val root = headings.window.decorView
        // Elevenses: renamed in its dialog, and turned on; Supper turned on under its own name (the list brings each into view).
        fun inView(meal: String): SemanticsNode {
            var found: SemanticsNode? = null
            awaitUntil {
                allNodes(root).firstOrNull { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
                    ?.let { list -> list.config[SemanticsActions.ScrollToIndex].action!!.invoke(2 + MealType.sortedTypes.indexOf(MealType.valueOf(meal))) }
                idle()
                toggle(root, meal.lowercase())?.also { found = it } != null
            }
            return found!!
        }
        inView("Elevenses")
        // In the order that clickable walks the tree, the node just before Elevenses's toggle is
        // the one that opens its rename dialog.
        clickable(root).let { nodes -> nodes[nodes.indexOfFirst { it.id == toggle(root, "elevenses")!!.id } - 1] }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        // The rename dialog is the latest dialog shown; the test types the new name into its
        // R.id.et field and confirms with the positive button.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        (dialog.findViewById(R.id.et) as EditText).setText("Brunch")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        idle()
        // Calling inView again returns the toggle node itself; its click turns Elevenses on.
        inView("Elevenses").config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        inView("Supper").config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        shadowOf(headings).clickMenuItem(R.id.action_save)
        // Saving finishes the headings screen; only after that does launcher.back return to the
        // main screen.
        awaitUntil { headings.isFinishing }
        launcher.back()

        val supper = runBlocking { MealType.Supper.toString(context) }
        // The diary is read row by row, so this waits until both the new name and Supper's
        // localized name appear among its texts.
        awaitUntil { diaryTexts(diary).containsAll(listOf("Brunch", supper)) }
        // serverHeadings is the toString of the server's field, so this is a substring check.
        assertTrue(serverHeadings("hed@example.com").contains("Brunch"))
    }

    /** For a free member: the water row's "+" and the meal headings row open the premium offer, and no water is added. */
    @Test
    fun freeMemberMeetsThePaywallFromWaterAndMealHeadings() {
        val diary = openDiary("fre@example.com", "fre_member", premium = false)
        for (tap in listOf<() -> Unit>(
            { waterRow(diary).findViewById<View>(R.id.food_journal_water_row_add).performClick() },
            { mealHeadingsRow(diary).performClick() },
        )) {
            // Drains activities that were started earlier so the next one read belongs to this
            // tap.
            while (shadowOf(diary.requireActivity()).nextStartedActivity != null) continue
            tap()
            var opened: Intent? = null
            awaitUntil { shadowOf(diary.requireActivity()).nextStartedActivity?.also { opened = it } != null }
            // A missing extra falls back to -1, which can never match the premium screen's key.
            assertEquals(GlobalNavigatorKey.PremiumInterceptCompose.customOrdinal(), opened!!.getIntExtra("intent_screen_key", -1))
        }
        // Neither the server nor the local store may have received water from the blocked tap.
        assertEquals(0, serverWater(Utils.getTodayDateInt()))
        assertEquals(0, WaterJournalDay.load(context, Utils.getTodayDateInt())!!.consumedMilliliters)
    }

    /**
     * The diary's date header opens the calendar, which marks the logged days; its summary prints a week as CSV;
     * last month, picked in the calendar, prints as a whole month; a day opens in the diary.
     */
    @Test
    fun calendarMarksLoggedDaysExportsThemAndOpensADay() {
        // Signs up without opening the app so that the entries can be posted before the diary
        // first loads.
        signUp("cal@example.com", "cal_diary")
        // Two days of this week and month: today and the day beside it.
        val today = Calendar.getInstance()
        // Picks a neighbouring day: tomorrow when today is the first day of the week or the 1st of
        // the month, otherwise yesterday. For example, a Wednesday the 15th gives the 14th.
        val other = (today.clone() as Calendar).apply {
            val firstOfWeek = get(Calendar.DAY_OF_WEEK) == firstDayOfWeek || get(Calendar.DAY_OF_MONTH) == 1
            add(Calendar.DATE, if (firstOfWeek) 1 else -1)
        }
        // And the 3rd and the last day of last month, outside this week.
        val earlier = (today.clone() as Calendar).apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 3) }
        val todayInt = Utils.toDateInt(today)
        val otherInt = Utils.toDateInt(other)
        val earlierInt = Utils.toDateInt(earlier)
        val lastInt = Utils.getFirstDayOfMonthDateInt(today.time) - 1
        // Each entry is posted as the JSON that logOnServer places into the recipes array for that
        // date.
        logOnServer(todayInt, """{"recipeid":1,"recipeportionid":11,"portionamount":1,"meal":1,"name":"Apple","servingDescription":"1 medium"}""")
        logOnServer(otherInt, """{"recipeid":2,"recipeportionid":21,"portionamount":2,"meal":2,"name":"Banana","servingDescription":"1 medium"}""")
        logOnServer(earlierInt, """{"recipeid":6,"recipeportionid":61,"portionamount":2,"meal":1,"name":"Grapes","servingDescription":"1 cup"}""")
        logOnServer(lastInt, """{"recipeid":3,"recipeportionid":31,"portionamount":1,"meal":3,"name":"Orange","servingDescription":"1 medium"}""")

        val main = launcher.launch() as BottomNavigationActivity
        val diary = diaryOf(main)
        // Waits for today's diary to be bound before using its date header.
        awaitUntil { (diary.food_journal_new_body!!.adapter as FoodJournalAdapter).day?.dateInt == todayInt }
        diary.newDateNavigation!!.findViewById<View>(R.id.viewDietCalendar).performClick()
        val calendarScreen = launcher.follow() as CalendarHistoryActivity
        assertTrue(calendarScreen.supportFragmentManager.fragments.any { it is CalendarHistoryFragment })

        // Each logged day's row shows its calories; an empty day shows none.
        val list = calendarScreen.findViewById<RecyclerView>(R.id.historyList)
        // Reads the calories cell of the calendar row for dateInt, where the row is found through
        // rowIndex within month.
        fun dayRowFood(month: Calendar, dateInt: Int) = rowView(list, rowIndex(month, dateInt)).findViewById<TextView>(R.id.food_value).text.toString()
        // The rows fill in asynchronously, so the test waits for both logged days before it
        // compares values.
        awaitUntil { dayRowFood(today, todayInt).isNotEmpty() && dayRowFood(today, otherInt).isNotEmpty() }
        assertEquals("95", dayRowFood(today, todayInt))
        assertEquals("210", dayRowFood(today, otherInt))
        // Chooses a day with no entries: the 1st of the month when today is after the 2nd,
        // otherwise the day two after today.
        val empty = if (today.get(Calendar.DAY_OF_MONTH) > 2) Utils.getFirstDayOfMonthDateInt(today.time) else todayInt + 2
        // The check is skipped if the chosen day is the other logged day.
        if (empty != otherInt) assertEquals("", dayRowFood(today, empty))

        // The summary's print icon: the range that [range] picks, by food, as CSV.
        fun printCsv(range: (String) -> Boolean): String {
            // The summary is the list's last item; its icon opens the print screen.
            rowView(list, list.adapter!!.itemCount - 1).findViewById<View>(R.id.summary_others).performClick()
            val print = launcher.follow() as DialogActivity
            choose(print, 0, range)
            // Row 2 is the document type; the choice must equal the document_type_second string.
            choose(print, 2) { it == context.getString(R.string.document_type_second) }
            shadowOf(print).clickMenuItem(R.id.actionPrint)
            var shared: Intent? = null
            awaitUntil { shadowOf(print).nextStartedActivity?.also { shared = it } != null }
            // The started intent wraps the share intent in EXTRA_INTENT; that inner intent's
            // subject names the exported file.
            val send = shared!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            // Goes back to the calendar before reading the file, so the next print starts from the
            // calendar screen.
            launcher.back()
            return FileIOSupport.getMealPhotoFile(context, send.getStringExtra(Intent.EXTRA_SUBJECT)!!, FoodJournalPrintFormat.CSV)!!.readText()
        }
        // Takes the first range whose text contains " - ".
        val week = printCsv { it.contains(" - ") }
        // The CSV text is the assertion message, so a failure shows what was exported.
        assertTrue(week, week.contains("\"Apple\"") && week.contains("\"Banana\"") && week.contains("\"Food\"") && !week.contains("Grapes"))

        // Last month, picked in the calendar's date navigation: the whole month holds its two days, and no day of this month.
        calendarScreen.findViewById<BaseMonthSwitchView>(R.id.newDateNavigation).onDayClick(monthcalendar.CalendarDay(earlier))
        // A month's list holds one row per day plus the summary row; for example, a 30-day month
        // shows 31 items.
        awaitUntil { list.adapter!!.itemCount == earlier.getActualMaximum(Calendar.DAY_OF_MONTH) + 1 && dayRowFood(earlier, earlierInt).isNotEmpty() }
        val month = printCsv { it == context.getString(R.string.duration_label_primary) }
        assertTrue(month, month.contains("\"Grapes\"") && month.contains("\"Orange\"") && !month.contains("Apple"))

        // The day's row opens it in the diary.
        rowView(list, rowIndex(earlier, earlierInt)).findViewById<View>(R.id.food_area).performClick()
        val shown = launcher.follow() as BottomNavigationActivity
        val day = diaryOf(shown)
        // The day's row must open the diary on that same date, and the shared selected date must
        // follow it.
        awaitUntil { (day.food_journal_new_body!!.adapter as FoodJournalAdapter).day?.dateInt == earlierInt }
        assertEquals(earlierInt, Utils.getSelectedDateInt())
    }

    /** Signs a member up (premium when [premium], set on the server by the test itself) and starts the app: the main screen on today's diary. */
    private fun openDiary(email: String, name: String, premium: Boolean): FoodJournalFragment {
        signUp(email, name)
        // Sets the server user's private premium field by reflection before the app starts, so the
        // app's first status check sees premium.
        if (premium) serverUser(email).javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(serverUser(email), true)
        val diary = diaryOf(launcher.launch() as BottomNavigationActivity)
        awaitUntil { (diary.food_journal_new_body!!.adapter as FoodJournalAdapter).day?.dateInt == Utils.getTodayDateInt() }
        // The premium flag reaches the app asynchronously, so premium tests wait for
        // PremiumStatusManager to report it.
        if (premium) awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        return diary
    }

    /**
     * Reflection path: Backend's store field, then its users map, then the first user whose email
     * field equals email. It throws if no user matches.
     */
    private fun serverUser(email: String): Any {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        return users.values.first { it!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(it) == email }!!
    }

    private fun serverHeadings(email: String): String =
        serverUser(email).let { it.javaClass.getDeclaredField("headings").apply { isAccessible = true }.get(it).toString() }

    /** The water the server holds for the signed-in member on [dateInt], through its water route. */
    private fun serverWater(dateInt: Int): Int {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val xml = URI(backend.url("water_journal_endpoint") + "?action=get&dateInt=$dateInt&c_id=${enc(member.idParamValue())}" +
            "&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}").toURL().readText()
        return Regex("<consume>(\\d+)</consume>").find(xml)!!.groupValues[1].toInt()
    }

    /** Taps the water row's "+" and waits for the row to show [shown]. */
    private fun addWater(diary: FoodJournalFragment, shown: String) {
        waterRow(diary).findViewById<View>(R.id.food_journal_water_row_add).performClick()
        val consumed = { waterRow(diary).findViewById<TextView>(R.id.food_journal_water_row_consumed).text.toString() }
        // On timeout, the message shows the row text, the premium flag and the next started
        // activity, which tells whether the premium offer opened instead.
        awaitUntil({ "${consumed()}, premium ${PremiumStatusManager.getInstance().isPremium()}, ${shadowOf(diary.requireActivity()).peekNextStartedActivity()}" }) { consumed() == shown }
    }

    /**
     * The meal headings row is a bare TextView that carries the customizeMealHeadings text.
     */
    private fun mealHeadingsRow(diary: FoodJournalFragment): View =
        rowOf(diary) { (it.itemView as? TextView)?.text == context.getString(R.string.customizeMealHeadings) }

    /**
     * The water row is recognised by the add button it contains.
     */
    private fun waterRow(diary: FoodJournalFragment): View =
        rowOf(diary) { it.itemView.findViewById<View>(R.id.food_journal_water_row_add) != null }

    /** The diary list's row that [match]es, brought on screen. */
    private fun rowOf(diary: FoodJournalFragment, match: (RecyclerView.ViewHolder) -> Boolean): View {
        val list = diary.food_journal_new_body!!
        var found: View? = null
        awaitUntil {
            (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { position ->
                list.scrollToPosition(position)
                shadowOf(Looper.getMainLooper()).idle()
                list.findViewHolderForAdapterPosition(position)?.takeIf(match)?.itemView
            }?.also { found = it } != null
        }
        return found!!
    }

    /**
     * Uses the same scroll-and-idle pass as rowOf, but gathers the texts of every row; a position
     * without a holder adds nothing.
     */
    private fun diaryTexts(diary: FoodJournalFragment): List<String> {
        val list = diary.food_journal_new_body!!
        return (0 until list.adapter!!.itemCount).flatMap { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.let { texts(it) }.orEmpty()
        }
    }

    /**
     * Finds a meal's toggle by its test tag, searching only nodes that have a click action.
     */
    private fun toggle(root: View, meal: String): SemanticsNode? = clickable(root).firstOrNull {
        it.config.getOrNull(SemanticsProperties.TestTag) == "customize_meal_headings_toggle_$meal"
    }

    /** The calendar list's position of [dateInt] in the month of [month]: the month's days run newest first. */
    private fun rowIndex(month: Calendar, dateInt: Int) =
        Utils.getFirstDayOfMonthDateInt(month.time) + month.getActualMaximum(Calendar.DAY_OF_MONTH) - 1 - dateInt

    private fun diaryOf(main: BottomNavigationActivity): FoodJournalFragment {
        // Idles first so the launched activity's fragment transaction has been applied before the
        // lookup; the cast fails if the container holds another fragment.
        idle()
        return main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
    }

    /** Taps the print screen's row (0 date range, 1 report type, 2 document type) and picks the choice that [pick] matches. */
    private fun choose(print: FragmentActivity, row: Int, pick: (String) -> Boolean) {
        val root = print.window.decorView
        // On timeout, the message lists the row labels, all texts, whether the screen is finishing
        // and the print view model's current state.
        awaitUntil({ "${clickable(root).map { label(it) }} ${texts(root)} finishing ${print.isFinishing} " +
            print.supportFragmentManager.fragments.filterIsInstance<FoodJournalPrintComposableFragment>().firstOrNull()?.viewModel?.currentState() }) {
            // The date range shows none until one is picked where today is not in the month.
            clickable(root).size >= 3 && clickable(root).drop(1).all { label(it).isNotEmpty() }
        }
        clickable(root)[row].config[SemanticsActions.OnClick].action!!.invoke()
        var dialog: DialogFragment? = null
        awaitUntil { print.supportFragmentManager.findFragmentByTag("FoodJournalPrintDialog")?.let { it as DialogFragment }?.also { dialog = it }?.dialog != null }
        val listView = (dialog!!.dialog as AlertDialog).listView
        val choices = (0 until listView.adapter.count).map { listView.adapter.getItem(it).toString() }
        val index = choices.indexOfFirst(pick)
        // The message lists every choice, so a failed pick shows what was offered.
        assertTrue(choices.toString(), index >= 0)
        listView.performItemClick(null, index, index.toLong())
        awaitUntil { print.supportFragmentManager.findFragmentByTag("FoodJournalPrintDialog") == null }
        awaitUntil { label(clickable(root)[row]) == choices[index] }
    }

    /**
     * Joins the Text values of a node and all its descendants, depth first and without separators.
     */
    private fun label(node: SemanticsNode): String = buildList { collect(node, this) }.joinToString("")

    private fun collect(node: SemanticsNode, into: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { into += it.text }
        node.children.forEach { collect(it, into) }
    }

    /**
     * Walks the View tree, and for each Compose root adds the nodes with a click action in
     * pre-order. choose and the rename tap rely on this order, because they pick nodes by
     * position.
     */
    private fun clickable(root: View): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun add(node: SemanticsNode) {
            if (node.config.getOrNull(SemanticsActions.OnClick) != null) found += node
            node.children.forEach(::add)
        }
        fun walk(view: View) {
            if (view is ViewRootForTest) add(view.semanticsOwner.rootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return found
    }

    /**
     * Walks the same way as clickable but keeps every semantics node, so nodes that only scroll,
     * such as the lazy list, can be found.
     */
    private fun allNodes(root: View): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun add(node: SemanticsNode) {
            found += node
            node.children.forEach(::add)
        }
        fun walk(view: View) {
            if (view is ViewRootForTest) add(view.semanticsOwner.rootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return found
    }

    /**
     * Collects both Compose text and the text of shown TextViews, so it works on screens that mix
     * the two.
     */
    private fun texts(root: View): List<String> {
        val found = mutableListOf<String>()
        fun walk(view: View) {
            if (view is ViewRootForTest) collect(view.semanticsOwner.rootSemanticsNode, found)
            if (view is TextView && view.isShown) found += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return found
    }

    /**
     * Scrolls first because a holder only exists for a position on screen, then waits until it is
     * bound.
     */
    private fun rowView(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        idle()
        var row: View? = null
        awaitUntil { list.findViewHolderForAdapterPosition(position)?.itemView?.also { row = it } != null }
        return row!!
    }

    /**
     * Runs the sign-up on the IO dispatcher and polls its completion through awaitUntil, so the
     * main looper keeps advancing while the sign-up runs. It then asserts that the account was
     * linked.
     */
    private fun signUp(email: String, name: String) {
        val job = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        awaitUntil { job.isCompleted }
        assertTrue(runBlocking { job.await() }.isLinked)
    }

    /** Posts the entries to the server's diary save for [dateInt], signed in as the stored member (as another device would). */
    private fun logOnServer(dateInt: Int, vararg entries: String) {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val url = backend.url("BULK_UPDATE_ENTRIES") +
            "?c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}"
        val connection = URI(url).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use {
            it.write("""{"recordedDate":$dateInt,"recipes":[${entries.joinToString(",")}],"deletes":[]}""".toByteArray())
        }
        assertEquals(200, connection.responseCode)
    }

    /**
     * Advances the main looper's clock by 100 ms and runs whatever falls due in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Checks done first, so a condition that already holds costs only the final idle. Otherwise,
     * until 30 seconds of real time have passed, each round advances the looper 10 ms and sleeps
     * 10 ms so that work on other threads can progress; the what() text is part of the timeout
     * message.
     */
    private fun awaitUntil(what: () -> String = { "" }, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out ${what()}", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        // Runs any main-looper tasks that are still pending, so the caller sees a settled UI.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
