/*
 * Follows the member's reminders end to end against a local Backend. It covers sign-up, the
 * Compose reminders screen opened from the Me tab, adding, editing and deleting reminders, the
 * alarm broadcast that posts a notification, and what tapping each notification opens. Compose
 * screens are read through their semantics trees: start records every Compose root created, nodes
 * collects their nodes, and text and click find nodes by their text. The main looper is paused, so
 * each step is followed by idle or a polling loop of up to 40 idle rounds.
 */
package com.selrobex.android.features.feature_reminders

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.features.feature_weight.ui.activity.SolriLorActivity
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import java.time.Duration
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

/** The member's reminders, from the Me tab, to the alarm that posts the notification. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class RemindersTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    /**
     * Roots in creation order; a window opened later, such as a menu or dialog, sits after the
     * earlier ones, which click and the menu check rely on.
     */
    private val roots = ArrayList<ViewRootForTest>()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
        // Set before any activity launches, so no Compose root is missed.
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    @After
    fun stop() {
        // The callback is static, so clearing it keeps this test's list from growing during later
        // tests.
        ViewRootForTest.onViewCreatedCallback = null
        launcher.close()
        backend.stop()
    }

    @Test
    fun remindersAreAddedEditedDeletedAndNotified() {
        signUp("rita@example.com", "rita_reminds")
        val main = launcher.launch()
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        // The first view with a click listener inside the reminders row, searched depth-first; !!
        // fails if there is none.
        clickable(main.findViewById(R.id.reminders_holder))!!.performClick()
        val screen = launcher.follow()!!
        idle()
        // The reminders already present after sign-up, keyed by timeMillis, so the new ones can be
        // found by difference.
        val before = ReminderItem.getAllReminders(context).map { it.timeMillis }
        // The weekly reminders read their days by name: the weigh-in on Monday, lunch on the working days.
        repeat(40) { if (nodes().none { text(it).orEmpty().startsWith("Lunch name") }) idle() }
        // The merged tree gives a row's node the texts of its children, which text joins with
        // commas, hence the ",Monday" piece after the title.
        val listed = nodes().mapNotNull { text(it) }
        assertTrue(listed.toString(), listed.any { it.startsWith("Shared weigh in") && ",Monday" in it })
        assertTrue(listed.toString(), listed.any { it.startsWith("Lunch name") && "Monday, Tuesday, Wednesday, Thursday, Friday" in it })

        // Two reminders are added from the screen's add menu; each is kept and listed. The menu offers the types that
        // the list shows: the weigh-in and the meals turned on, none of the meals that are off.
        for (meal in listOf("Breakfast name", "Dinner name")) {
            // The root count before the click marks where the menu's window starts.
            val menu = roots.size
            shadowOf(screen).clickMenuItem(R.id.add)
            idle()
            val offered = nodes(roots.drop(menu)).filter { SemanticsActions.OnClick in it.config }.mapNotNull { text(it) }
            assertEquals(listOf("Shared weigh in", "Breakfast name", "Lunch name", "Dinner name", "Other name"), offered)
            // click takes the last match, the entry in the newest window, over any earlier node
            // with the same label.
            click(meal)
            idle()
        }
        val added = ReminderItem.getAllReminders(context).filter { it.timeMillis !in before }
        // The new reminders come back in the order added, breakfast then dinner, which the
        // destructuring below relies on.
        assertEquals(listOf("MealBreakfast", "MealDinner"), added.map { it.reminderType.toString() })
        val (breakfast, dinner) = added

        // The breakfast reminder is set to 8 o'clock in its time picker.
        scrollTo(0)
        val rows = nodes()
        // The breakfast row's clock is taken as the first clock-tagged node after its title in
        // tree order.
        rows.drop(rows.indexOfFirst { text(it).orEmpty().startsWith("Breakfast name") }).first { it.config.getOrNull(SemanticsProperties.TestTag) == CLOCK }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        nodes().first { "8 o'clock" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().joinToString() }
            .config[SemanticsActions.OnClick].action!!.invoke()
        click("Shared save")
        idle()
        assertEquals(8, ReminderItem.getReminderById(context, breakfast.timeMillis)!!.iconResId)
        // The time's digits and AM marker are separate texts, so they read joined by a comma.
        assertTrue(times().any { text(it) == "8.00,AM" })

        // The new dinner reminder, open at the list's end, is deleted after the confirmation.
        scrollTo(ReminderItem.getAllReminders(context).size - 1)
        // The first "Shared delete" is the row's button; the second click takes the last match,
        // the confirmation's button in its newer window.
        click("Shared delete", first = true)
        idle()
        click("Shared delete")
        idle()
        assertEquals(listOf(breakfast.timeMillis), ReminderItem.getAllReminders(context).map { it.timeMillis }.filter { it !in before })

        // The breakfast alarm's time comes: its broadcast posts the reminder notification.
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .first { shadowOf(it.operation).savedIntent.getLongExtra("reminder_reminder_local_id", 0) == breakfast.timeMillis }
        // Read in the default time zone, the trigger time's hour is the 8 picked earlier.
        assertEquals(8, java.util.Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }.get(java.util.Calendar.HOUR_OF_DAY))
        // send fires the PendingIntent; the broadcast's notification is then polled for on the
        // looper.
        alarm.operation!!.send()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        repeat(40) { if (notifications.allNotifications.isEmpty()) idle() }
        assertEquals(listOf("Breakfast reminder"), notifications.allNotifications.map { it.extras.getString("android.title") })

        // Tapped, the breakfast reminder opens the diary; the weigh-in reminder, when it fires, the weigh-in.
        val tapped = launcher.open(shadowOf(notifications.allNotifications.single().contentIntent).savedIntent)
        // A lambda, so each poll reads the fragment container again while the fragment transaction
        // completes.
        val diary = { (tapped as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragmentContainer) }
        repeat(40) { if (diary() !is FoodJournalFragment) idle() }
        assertTrue("${diary()}", diary() is FoodJournalFragment)
        assertEquals(R.id.thirdTabId, tapped.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId)
        // single fails unless exactly one weigh-in reminder exists.
        val weighIn = ReminderItem.getAllReminders(context).single { it.reminderType.toString() == "Weight" }
        shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .first { shadowOf(it.operation).savedIntent.getLongExtra("reminder_reminder_local_id", 0) == weighIn.timeMillis }.operation!!.send()
        // Waits for a second notification besides the breakfast one.
        repeat(40) { if (notifications.allNotifications.size < 2) idle() }
        val weighInTap = notifications.allNotifications.single { it.extras.getString("android.title") == "Weigh reminder" }.contentIntent
        launcher.open(shadowOf(weighInTap).savedIntent)
        val weighInScreen = launcher.follow(5_000)
        assertTrue("$weighInScreen", weighInScreen is SolriLorActivity && weighInScreen.findViewById<View>(R.id.calendarEditText3) != null)
        // The weight typed there is kept on the server and shown on the Me tab's weight card.
        weighInScreen!!.findViewById<EditText>(R.id.calendarEditText3).setText("81.9")
        shadowOf(weighInScreen).clickMenuItem(R.id.actionSave)
        repeat(40) { if (!weighInScreen.isFinishing) idle() }
        val back = launcher.finished()
        // Only the part before the first space is compared, so whatever follows the number on the
        // card is ignored.
        repeat(40) { if (back.findViewById<TextView>(R.id.news_feed_dashboard_weight_text)?.text?.startsWith("81.9") != true) idle() }
        assertEquals("81.9", back.findViewById<TextView>(R.id.news_feed_dashboard_weight_text)?.text?.toString()?.substringBefore(' '))
        // Account is loaded on the IO dispatcher while the loop idles the main looper; the records
        // must hold today's dateInt paired with exactly 81.9.
        val kept = CoroutineScope(Dispatchers.IO).async { Account.getWithAll(context).weightRecords.orEmpty().map { it.dateInt to it.weightKg } }
        while (!kept.isCompleted) idle()
        assertTrue(Utils.getTodayDateInt() to 81.9 in runBlocking { kept.await() })
    }

    private companion object {
        /**
         * The test tag shared by each row's clock, used both to open the picker and to read the
         * shown times.
         */
        const val CLOCK = "reminder_clock_text_holder"
    }

    private fun scrollTo(index: Int) {
        // The first node offering ScrollToIndex is taken as the reminders list.
        nodes().first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        idle()
    }

    private fun times() = nodes().filter { it.config.getOrNull(SemanticsProperties.TestTag) == CLOCK }

    private fun clickable(v: View): View? {
        if (v.hasOnClickListeners()) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) clickable(v.getChildAt(i))?.let { return it }
        return null
    }

    /** The nodes of [from]'s attached windows, laid out first: Robolectric draws no frames, where Compose lays out what changed. */
    private fun nodes(from: List<ViewRootForTest> = roots): List<SemanticsNode> =
        from.filter { it.view.isAttachedToWindow }.flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(true) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(",") { it.text }

    private fun click(label: String, first: Boolean = false) {
        val matching = nodes().filter { text(it) == label && SemanticsActions.OnClick in it.config }
        (if (first) matching.first() else matching.last()).config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun idle() {
        // Worked: 30 rounds of 50 ms give 1.5 s of looper time per idle.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun signUp(email: String, name: String) {
        // This sign-up also sends heightCm and goalWeightKg; the while loop idles the main looper
        // until onBoard finishes on the IO dispatcher.
        val job = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US"), arrayOf("heightCm", "175"), arrayOf("goalWeightKg", "75")),
            )
        }
        while (!job.isCompleted) idle()
        assertTrue(runBlocking { job.await() }.isLinked)
    }
}
