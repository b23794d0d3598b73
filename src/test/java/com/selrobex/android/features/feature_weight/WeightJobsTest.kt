package com.selrobex.android.features.feature_weight

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.selrobex.android.ui.goal_checkin.CheckInPromptBottomSheet
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsBadgeDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.mapper.RegisterAccountMapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.provider.FirebaseInitProvider
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_network.task.CredentialsLoginTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.features.feature_weight.ui.activity.SolriLorActivity
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import com.test.tudou.library.monthswitchpager.view.BaseMonthSwitchView
import java.time.Duration
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import monthcalendar.CalendarDay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController
import org.achartengine.GraphicalView
import android.net.Uri

/** A member's weigh-ins, weight list, goal weight and goal check-in, from the main screen, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
// A tall screen, so that My weight lays out all of its rows.
@Config(shadows = [ShadowSaxXml::class], qualifiers = "w360dp-h2000dp")
class WeightJobsTest {
    private lateinit var backend: Backend
    private var launcher: Launcher? = null
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val today = Utils.getTodayDateInt()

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

    /** From the Me tab's weight card, a weigh-in today and one on yesterday, picked in the screen's date navigation. */
    @Test
    fun memberWeighsInOnTwoDatesWithNotes() {
        joinedDaysAgo("wes_weight", 3)
        val main = startApp()
        openMeTab(main)
        val weightCard = { tapRow(main.get().findViewById(R.id.news_feed_dashboard_weight_holder)) }

        val (first, firstScreen) = open(main, weightCard)
        // A weight far under the member's healthy range is held back with its message.
        type(firstScreen, "30", "")
        shadowOf(firstScreen).clickMenuItem(R.id.actionSave)
        idle()
        val warning = shownDialog(firstScreen)
        assertTrue(texts(warning.window!!.decorView).toString(), context.getString(R.string.bmi_below_normal) in texts(warning.window!!.decorView).joinToString(" "))
        warning.dismiss()
        type(firstScreen, "80.4", "after a run")
        save(main, first, firstScreen)
        awaitUntil("today's weigh-in on the server") { serverWeights()[today] == 80.4 to "after a run" }

        val (second, secondScreen) = open(main, weightCard)
        (secondScreen as AppCompatActivity).supportActionBar!!.customView.performClick()
        idle()
        secondScreen.findViewById<BaseMonthSwitchView>(R.id.calendarSwitch)
            .onDayClick(CalendarDay(Calendar.getInstance().apply { add(Calendar.DATE, -1) }))
        awaitUntil("yesterday picked") { Utils.getSelectedDateInt() == today - 1 }
        type(secondScreen, "81", "the day before")
        save(main, second, secondScreen)
        awaitUntil("yesterday's weigh-in on the server") { serverWeights()[today - 1] == 81.0 to "the day before" }
        assertEquals(82.0 to "", serverWeights()[today - 3])
        awaitUntil("the weight card shows the newest weight") { weightCard(main).startsWith("80.4") }
        // The account that the main screen's pages load (a main screen opened later) is the one read back with the weigh-ins.
        assertEquals(80.4, background { Account().apply { loadFromStore(context) }.getWeightRecordsUpTo(today)[0].amount }, 0.0)

        // With the diary on the joining day, the card's weigh-in is today's, as the card is: that day's weigh-in stays.
        val tabs = main.get().findViewById<BottomNavigationView>(R.id.navigation_view)
        tabs.selectedItemId = R.id.thirdTabId
        UserSteps.awaitFragment<FoodJournalFragment>(main.get()).newDateNavigation!!.onDayClick(CalendarDay(Calendar.getInstance().apply { add(Calendar.DATE, -3) }))
        awaitUntil("the diary on the joining day") { Utils.getSelectedDateInt() == today - 3 }
        tabs.selectedItemId = R.id.fourthTabId
        awaitUntil("the Me tab's weight card") { weightCard(main).endsWith("kg") }
        val (third, thirdScreen) = open(main, weightCard)
        // A decimal corrected in place (selected, then typed over) is taken: one decimal place still.
        thirdScreen.findViewById<EditText>(R.id.calendarEditText3).run { setText("79.8"); text.replace(3, 4, "7"); assertEquals("79.7", text.toString()) }
        type(thirdScreen, "79.7", "before supper")
        save(main, third, thirdScreen)
        awaitUntil("today's weigh-in replaced on the server") { serverWeights()[today] == 79.7 to "before supper" }
        assertEquals(82.0 to "", serverWeights()[today - 3])
    }

    /**
     * From the weigh-in reminder, then the weigh-in shortcut, each tapped with the app in front and its diary on
     * yesterday: the weigh-in is today's, and back on the first main screen (under the one that the tap opens) its Me card
     * shows the weight kept.
     */
    @Test
    fun reminderAndShortcutWeighInsAreTodaysOnEveryMeTab() {
        joinedDaysAgo("rae_reminded", 3)
        val launcher = Launcher().also { this.launcher = it }
        val first = launcher.launch() as BottomNavigationActivity
        val tabs = first.findViewById<BottomNavigationView>(R.id.navigation_view)
        awaitUntil("the diary shown first") { (first.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? FoodJournalFragment)?.isResumed == true }
        tabs.selectedItemId = R.id.fourthTabId
        val card = { first.findViewById<TextView>(R.id.news_feed_dashboard_weight_text)?.text?.toString().orEmpty() }
        awaitUntil("the Me tab's weight card") { card().endsWith("kg") }
        // The reminders page sets the member's reminders, the weigh-in's among them; its alarm fires and posts the notification.
        tapRow(first.findViewById(R.id.reminders_holder))
        launcher.follow()
        awaitUntil("the weigh-in reminder") { ReminderItem.getAllReminders(context).any { it.reminderType.toString() == "Weight" } }
        launcher.back()
        val reminder = ReminderItem.getAllReminders(context).single { it.reminderType.toString() == "Weight" }
        shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .first { shadowOf(it.operation).savedIntent.getLongExtra("reminder_reminder_local_id", 0) == reminder.timeMillis }.operation!!.send()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        val posted = { notifications.allNotifications.singleOrNull { it.extras.getString("android.title") == "Weigh reminder" } }
        awaitUntil("the weigh-in reminder's notification") { posted() != null }
        val reminderTap = shadowOf(posted()!!.contentIntent).savedIntent
        val shortcut = context.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single { it.id == "weigh_in" }.intent!!

        for ((tap, weight) in listOf(reminderTap to "80.6", shortcut to "80.2")) {
            tabs.selectedItemId = R.id.thirdTabId
            UserSteps.awaitFragment<FoodJournalFragment>(first).newDateNavigation!!.onDayClick(CalendarDay(Calendar.getInstance().apply { add(Calendar.DATE, -1) }))
            awaitUntil("the diary on yesterday") { Utils.getSelectedDateInt() == today - 1 }
            tabs.selectedItemId = R.id.fourthTabId
            launcher.open(tap)
            val weighIn = launcher.follow(5_000)
            assertTrue("$weighIn", weighIn is SolriLorActivity)
            type(weighIn!!, weight, "")
            shadowOf(weighIn).clickMenuItem(R.id.actionSave)
            awaitUntil("the weigh-in screen closed") { weighIn.isFinishing }
            launcher.finished()
            awaitUntil("today's weigh-in on the server: $weight") { serverWeights()[today]?.first == weight.toDouble() }
            assertTrue(serverWeights().toString(), today - 1 !in serverWeights())
            // Back, to the first main screen: its Me card shows the weight kept.
            var shown: Activity? = null
            repeat(5) { if (shown !== first) shown = launcher.back() }
            assertTrue("$shown", shown === first)
            awaitUntil("the first main screen's weight card reads $weight") { card().startsWith(weight) }
        }
    }

    /** My weight lists the weigh-ins with their notes and charts them; a row is edited, then deleted. */
    @Test
    fun myWeightListsEditsAndDeletesWeighIns() {
        joinedDaysAgo("hal_history", 3)
        val main = startApp()
        openMeTab(main)
        val history = openMyWeight(main)
        val (weighIn, weighInScreen) = open(history) { shadowOf(history.get()).clickMenuItem(R.id.action_weigh_in) }
        type(weighInScreen, "80", "new week")
        save(history, weighIn, weighInScreen)
        awaitUntil("today's weigh-in on the server") { serverWeights()[today] == 80.0 to "new week" }
        awaitUntil("both weigh-ins listed") { rows(history.get()).size == 2 }
        val (newest, oldest) = rows(history.get())
        assertTrue(newest.toString(), newest.containsAll(listOf("80.0 kg", "new week")) && "82.0 kg" in oldest)
        // The chart row charts them: 2 kg lost since the start weight, 5 kg to the goal.
        val chart = history.get().findViewById<View>(R.id.chart_container) as ViewGroup
        assertTrue(chart.getChildAt(0) is GraphicalView)
        awaitUntil("2 kg lost, 5 kg to go") {
            history.get().findViewById<TextView>(R.id.difference_so_far_text).text.toString() == "2.0 kg" &&
                history.get().findViewById<TextView>(R.id.still_to_go_text).text.toString() == "5.0 kg"
        }

        val (edit, editScreen) = open(history) { itemRows(history.get())[1].findViewById<View>(R.id.item_row).performClick() }
        assertEquals("82", editScreen.findViewById<EditText>(R.id.calendarEditText3).text.toString())
        type(editScreen, "83", "edited")
        save(history, edit, editScreen)
        awaitUntil("the edit on the server") { serverWeights()[today - 3] == 83.0 to "edited" }
        awaitUntil("the edit listed") { rows(history.get()).getOrNull(1)?.containsAll(listOf("83.0 kg", "edited")) == true }

        // The newest weigh-in (today's 80 kg, on the Me tab's weight card) deleted: back on the Me tab, the card reads the one before.
        val (delete, deleteScreen) = open(history) { itemRows(history.get())[0].findViewById<View>(R.id.item_row).performClick() }
        deleteScreen.findViewById<View>(R.id.calendarCardView).performClick()
        awaitUntil("the delete on the server") { today !in serverWeights() }
        deleteScreen.finish()
        back(history, delete, deleteScreen)
        awaitUntil("one weigh-in listed") { rows(history.get()).size == 1 }
        assertEquals(mapOf(today - 3 to (83.0 to "edited")), serverWeights())
        history.get().finish()
        main.restart().start().resume()
        awaitUntil("the weight card follows the delete (${weightCard(main)})") { weightCard(main).startsWith("83") }
    }

    /** The goal weight set from My weight; the calorie target screen (the app's rdi-calculator link) shows the target and the goal date predicted from it. */
    @Test
    fun goalWeightGivesCalorieTargetAndPredictedGoalDate() {
        joinedDaysAgo("gia_goals", 3)
        val main = startApp()
        openMeTab(main)
        val history = openMyWeight(main)
        val (goal, goalScreen) = open(history) { history.get().findViewById<View>(R.id.goal_weight_button).performClick() }
        assertEquals("75", goalScreen.findViewById<EditText>(R.id.calendarEditText3).text.toString())
        // No goal at all is refused with its message.
        type(goalScreen, "0", "")
        shadowOf(goalScreen).clickMenuItem(R.id.actionSave)
        idle()
        assertEquals(context.getString(R.string.goalWeightRequired), ShadowToast.getTextOfLatestToast())
        type(goalScreen, "70", "")
        shadowOf(goalScreen).clickMenuItem(R.id.actionSave)
        awaitUntil("the goal screen closed") { goalScreen.isFinishing }
        back(history, goal, goalScreen)
        assertEquals(70.0, background { Account.getWithAll(context).goalWeightKg }, 0.0)
        // The weigh-ins stay as they were: the goal is no weigh-in.
        assertEquals(mapOf(today - 3 to (82.0 to "")), serverWeights())
        awaitUntil("My weight shows the new goal") { texts(history.get().findViewById(R.id.second_stat_value)) == listOf("70.0") }

        val linked = startApp("selrobex://rdi-calculator")
        var started: Intent? = null
        awaitUntil("the calorie target started") { started = shadowOf(linked.get()).nextStartedActivity; started?.component?.className?.endsWith("CalorieTargetActivity") == true }
        val target = bringUp(linked, started!!).window.decorView
        awaitUntil("the calorie target shown") { node(target, "calorie_target_view_text_target") != null }
        assertEquals(context.getString(R.string.calorieTargetValue, "2000"), node(target, "calorie_target_view_text_target")!!.text())
        // The goal date predicted for the new goal: the weeks to 70 kg.
        val prediction = nodes(target).map { it.text() }.first { it.startsWith(context.getString(R.string.goalPredictionTemplate, "70", "", "").trim()) }
        assertTrue(prediction, prediction.substringAfterLast(' ').toInt() > 0)
    }

    /** A weigh-in over 5% under the one before makes the goal check-in due; it is offered and completed with a new goal weight. */
    @Test
    fun goalCheckInOfferedWhenDueAndCompleted() {
        joinedDaysAgo("cy_checkin", 3)
        val main = startApp()
        openMeTab(main)
        val history = openMyWeight(main)
        val (weighIn, weighInScreen) = open(history) { shadowOf(history.get()).clickMenuItem(R.id.action_weigh_in) }
        type(weighInScreen, "77", "")
        save(history, weighIn, weighInScreen)

        // The check-in is offered on My weight; while a badge for the weigh-in shows there, it waits for the main screen.
        awaitUntil("the check-in offered, or a badge") { shown<CheckInPromptBottomSheet>(history) != null || shown<MyAchievementsBadgeDialog>(history) != null }
        idle()
        var host: ActivityController<out Activity> = history
        if (shown<CheckInPromptBottomSheet>(history) == null) {
            shown<MyAchievementsBadgeDialog>(history)!!.dismiss()
            history.get().finish()
            main.restart().start().resume()
            host = main
            awaitUntil("the check-in offered") { shown<CheckInPromptBottomSheet>(host) != null }
        }
        while (shadowOf(host.get()).nextStartedActivity != null) Unit
        tap(shown<CheckInPromptBottomSheet>(host)!!.window!!.decorView, "checkin_sheet_button_start")
        var started: Intent? = null
        awaitUntil("the check-in started") { started = shadowOf(host.get()).nextStartedActivity; started != null }
        val checkIn = bringUp(host, started!!).window.decorView
        awaitUntil("the goal weight page") { node(checkIn, "checkin_goal_weight_screen_root") != null }
        val field = nodes(checkIn).first { SemanticsActions.SetText in it.config }
        // The field shares its row with the unit button and keeps room to type in.
        assertTrue("the goal weight field's width: ${field.size.width}", field.size.width > 0)
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("72"))
        idle()
        val deadline = System.currentTimeMillis() + 30_000
        while (node(checkIn, "checkin_button_done") == null) {
            if (System.currentTimeMillis() > deadline) fail("the check-in's Next did not reach its last page: ${nodes(checkIn).map { it.text() }}")
            // The main goal: option three; beside it, the other goals one and two.
            if (node(checkIn, "checkin_health_goal_primary_screen_root") != null) tapText(checkIn, context.getString(R.string.biggestGoalOption3))
            if (node(checkIn, "checkin_health_goal_other_screen_root") != null) listOf(R.string.OPTION_ONE, R.string.OPTION_TWO).forEach { tapText(checkIn, context.getString(it)) }
            // A page that needs an answer gets its first choice.
            if (SemanticsProperties.Disabled in clickableIn(node(checkIn, "checkin_button_next")!!)!!.config) {
                nodes(checkIn).first { SemanticsActions.OnClick in it.config && it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("checkin_button") != true }
                    .config[SemanticsActions.OnClick].action!!.invoke()
                idle()
            }
            tap(checkIn, "checkin_button_next")
        }
        tap(checkIn, "checkin_button_done")
        awaitUntil("the new goal on the server") { background { Account.getWithAll(context).goalWeightKg } == 72.0 }
        awaitUntil("the other goals on the server") { Regex("\"onboarding_v1_18\".*?\\[\"0\",\"1\"]").containsMatchIn(serverSegmentation()) }
    }

    // --- the member, the app and its screens ---

    /**
     * The member joined [days] ago (the registration call dated then: 82 kg, 75 kg goal, 178 cm) and signs in on this
     * device through the app's sign-in task, which keeps the account.
     */
    private fun joinedDaysAgo(member: String, days: Int) {
        val params = listOf<Array<String?>>(
            arrayOf("email", "$member@example.com"), arrayOf("memberName", member), arrayOf("password", "secret12"),
            arrayOf("countryCode", "US"), arrayOf("currentWeightKg", "82"), arrayOf("goalWeightKg", "75"), arrayOf("heightCm", "178"),
        )
        background {
            CommunicationHelper.CredentialsApi.register(context, RegisterAccountMapper().toRegisterAccountDTO(params, today - days), null, null)
            val signIn = CredentialsLoginTask(null, null, context, "$member@example.com", "secret12").backgroundWork() as RemoteOpResult
            assertTrue(signIn.isSuccessful)
        }
    }

    /** The launcher's activity for a signed-in member (with [link] as its data, if any), then the main screen it opens. */
    private fun startApp(link: String? = null): ActivityController<BottomNavigationActivity> {
        val launch = if (link == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, StartupActivity::class.java)
            else Intent(Intent.ACTION_VIEW, Uri.parse(link), context, StartupActivity::class.java)
        // Robolectric keeps one list of started activities for the app: what earlier screens started is dropped.
        while (shadowOf(context as Application).nextStartedActivity != null) Unit
        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        var main: Intent? = null
        awaitUntil("the main screen started") { main = shadowOf(startup).nextStartedActivity; main != null }
        return Robolectric.buildActivity(BottomNavigationActivity::class.java, main).setup()
    }

    /**
     * The main screen's Me tab, once its weight card shows the member's weight. Tapped once the screen shows its first
     * tab, the diary: the start selects the last chosen tab when it has read it, which would cover an earlier tap.
     */
    private fun openMeTab(main: ActivityController<BottomNavigationActivity>) {
        val tabs = main.get().findViewById<BottomNavigationView>(R.id.navigation_view)
        awaitUntil("the diary tab shown first") {
            tabs.selectedItemId == R.id.thirdTabId &&
                main.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer).let { it is FoodJournalFragment && it.isResumed }
        }
        tabs.selectedItemId = R.id.fourthTabId
        awaitUntil("the Me tab's weight card") { weightCard(main).endsWith("kg") }
    }

    private fun weightCard(main: ActivityController<BottomNavigationActivity>): String =
        main.get().findViewById<TextView>(R.id.news_feed_dashboard_weight_text)?.text?.toString().orEmpty()

    /** Me → My weight, once its list is there. */
    private fun openMyWeight(main: ActivityController<BottomNavigationActivity>): ActivityController<Activity> {
        while (shadowOf(main.get()).nextStartedActivity != null) Unit
        tapRow(main.get().findViewById(R.id.my_weight_holder))
        var started: Intent? = null
        awaitUntil("My weight started") { started = shadowOf(main.get()).nextStartedActivity; started != null }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started!!.component!!.className) as Class<Activity>
        main.pause().stop()
        val history = Robolectric.buildActivity(type, started).setup()
        awaitUntil("the weight list") { rows(history.get()).isNotEmpty() }
        return history
    }

    /** The texts of My weight's weigh-in rows, one list per row. */
    private fun rows(history: Activity): List<List<String>> = itemRows(history).map { texts(it) }

    private fun itemRows(history: Activity): List<View> {
        val list = history.findViewById<RecyclerView>(R.id.detailRecyclerView) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.item_row) != null }
    }

    /** Taps the list row (FSListItemView) or item whose clickable part is the first one with a listener. */
    private fun tapRow(row: View) {
        fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }
        clickable(row)!!.performClick()
    }

    /** Runs [tap] on [from] and brings up the screen it starts for a result; [from] goes to the background. */
    private fun open(from: ActivityController<out Activity>, tap: () -> Unit): Pair<ShadowActivity.IntentForResult, Activity> {
        // What [from] started before (after a save, in the background) is dropped.
        idle()
        while (shadowOf(from.get()).nextStartedActivityForResult != null) Unit
        tap()
        var started: ShadowActivity.IntentForResult? = null
        awaitUntil("a screen started") { started = shadowOf(from.get()).nextStartedActivityForResult; started != null }
        val screen = bringUp(from, started!!.intent)
        // Each screen opened so is the weigh-in screen: it is there once its weight field holds the loaded value.
        awaitUntil("the weigh-in screen loaded") { screen.findViewById<EditText>(R.id.calendarEditText3)?.text?.toString() !in listOf(null, "", "0") }
        return started!! to screen
    }

    /** Brings up the activity [intent] names over [from], which pauses and stops. */
    private fun bringUp(from: ActivityController<out Activity>, intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        from.pause().stop()
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return screen
    }

    /** [screen] has finished: its result goes to [caller], which comes back to the front. */
    private fun back(caller: ActivityController<out Activity>, started: ShadowActivity.IntentForResult, screen: Activity) {
        shadowOf(caller.get()).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        caller.restart().start().resume()
        idle()
    }

    /** Types the weight and the note into the weigh-in screen. */
    private fun type(screen: Activity, weight: String, note: String) {
        screen.findViewById<EditText>(R.id.calendarEditText3).setText(weight)
        screen.findViewById<EditText>(R.id.calendarEditText2).setText(note)
        idle()
    }

    /** Taps save on the weigh-in screen and goes back to the screen that opened it with what it finishes with. */
    private fun save(caller: ActivityController<out Activity>, started: ShadowActivity.IntentForResult, screen: Activity) {
        shadowOf(screen).clickMenuItem(R.id.actionSave)
        awaitUntil("the weigh-in screen closed") { screen.isFinishing }
        back(caller, started, screen)
    }

    /**
     * The Compose nodes under [root] (a window's view), unmerged. Robolectric draws no frames, and Compose lays out
     * what changed when a frame is drawn: it is laid out here, as Compose's own test rule does.
     */
    private fun nodes(root: View): List<SemanticsNode> = when (root) {
        is ViewRootForTest -> root.run { measureAndLayoutForTest(); semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
        is ViewGroup -> (0 until root.childCount).flatMap { nodes(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun node(root: View, tag: String): SemanticsNode? = nodes(root).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    private fun SemanticsNode.text(): String = config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }.orEmpty()

    private fun clickableIn(node: SemanticsNode): SemanticsNode? =
        if (SemanticsActions.OnClick in node.config) node else node.children.firstNotNullOfOrNull { clickableIn(it) }

    /** Taps the enabled Compose node that shows [text]. */
    private fun tapText(root: View, text: String) {
        fun shows(node: SemanticsNode): Boolean = node.text() == text || node.children.any { shows(it) }
        val target = nodes(root).filter { SemanticsActions.OnClick in it.config && shows(it) }.maxBy { generateSequence(it) { n -> n.parent }.count() }
        assertTrue("$text is disabled", SemanticsProperties.Disabled !in target.config)
        target.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The member's segmentation answers as the server keeps them. */
    private fun serverSegmentation(): String {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        return users.values.joinToString { user -> user!!.javaClass.getDeclaredField("segmentation").apply { isAccessible = true }.get(user)?.toString().orEmpty() }
    }

    /** Taps the Compose node tagged [tag] (or the clickable node inside it). */
    private fun tap(root: View, tag: String) {
        awaitUntil(tag) { node(root, tag) != null }
        val target = clickableIn(node(root, tag)!!)!!
        assertTrue("$tag is disabled", SemanticsProperties.Disabled !in target.config)
        target.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The dialog that a [T] among [screen]'s fragments (or theirs) shows, if one does. */
    private inline fun <reified T : DialogFragment> shown(screen: ActivityController<out Activity>): android.app.Dialog? =
        allFragments((screen.get() as FragmentActivity).supportFragmentManager).filterIsInstance<T>()
            .firstNotNullOfOrNull { it.dialog?.takeIf { d -> d.isShowing } }

    private fun allFragments(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
        fm.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

    /** The dialog that a dialog fragment of [screen] shows. */
    private fun shownDialog(screen: Activity): android.app.Dialog {
        var dialog: android.app.Dialog? = null
        awaitUntil("a dialog shown") {
            dialog = (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstNotNullOfOrNull { it.dialog?.takeIf { d -> d.isShowing } }
            dialog != null
        }
        return dialog!!
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The member's weigh-ins as the server keeps them: date → (kg, note). */
    private fun serverWeights(): Map<Int, Pair<Double, String>> = background {
        Account.getWithAll(context).weightRecords.orEmpty().associate { it.dateInt to (it.weightKg to (it.note ?: "")) }
    }

    /** Runs [work] off the main thread while the paused main looper goes on (the app posts to it). */
    private fun <T> background(work: suspend () -> T): T {
        var result: Result<T>? = null
        val thread = Thread { result = runCatching { runBlocking(Dispatchers.IO) { work() } } }.apply { start() }
        while (thread.isAlive) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        return result!!.getOrThrow()
    }

    private fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    private fun awaitUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        fail("waited in vain for $what")
    }
}
