/*
 * Robolectric tests that drive the app's diary, copy and saved-meal screens against a local
 * Backend server, then check the result on screen, in the local store and on the server. Each test
 * signs up through CredentialsApi, seeds the server by posting diary entries with the stored
 * credentials, and launches the main activity through the Launcher. It then clicks through views
 * and reads their texts back, or fetches the server's XML over HTTP. The backend, the launcher and
 * the PremiumStatusManager singleton are the state shared across a test; all three are reset
 * around each one. signUp must run before any helper that calls credentials(), and idle or
 * awaitUntil must follow each tap, because work posted to the paused main looper runs only when
 * the test advances it.
 */
package com.selrobex.android.ui.fragments

import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.ListView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.viewpager.widget.ViewPager
import com.selrobex.android.newfoodsearch.BaseBottomSheetDialogFragment
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.activity.SavedMealHostActivity
import org.robolectric.RuntimeEnvironment
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import com.test.tudou.library.monthswitchpager.view.MonthDayView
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * From the diary's meal menu: a premium member copies a meal's foods to a meal of another day, a free member
 * meets the paywall; a meal's foods are saved as a meal, which is listed, opened, renamed and logged to another day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class CopyFoodsAndSavedMealsTest {
    private lateinit var backend: Backend
    /**
     * Used to launch the first activity, follow each activity that a tap starts, and return to an
     * earlier one; its private task list is read by reflection in the recreation test.
     */
    private lateinit var launcher: Launcher
    /**
     * Evaluated on each access, so it always gives the current application context.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        // A fresh server for each test, so no account exists until signUp creates one.
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
    }

    @After
    fun stopServer() {
        backend.stop()
        launcher.close()
        // Clears the singleton so that premium state loaded in one test does not carry into the
        // next, where the free member's test relies on its absence.
        PremiumStatusManager.clearInstance()
    }

    @Test
    fun premiumMemberCopiesYesterdaysLunchToTodaysDinner() {
        signUp("fay@example.com", "fay_copies")
        // The test's own call: the account holds premium.
        serverUser("fay@example.com").setPremium()
        // Utils.toDateInt turns this Calendar into the integer day key that the diary adapter, the
        // server requests and RecipeJournalDay all take.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        // Beef's 3 oz of ground beef is 212.5 kcal: the diary shows 213.
        logOnServer(Utils.toDateInt(yesterday), food(1, 11, "Apple", MealType.Lunch), food(2, 21, "Banana", MealType.Lunch), food(20, 201, "Beef", MealType.Lunch))
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        // The copy item's behaviour depends on premium state, so the menu is tapped only after the
        // manager reports premium.
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        diary.newDateNavigation!!.onDayClick(CalendarDay(yesterday))
        // diaryTexts stays empty until the adapter shows yesterday, so this waits for the day
        // switch and its load, not just for any Beef text.
        awaitUntil { "Beef" in diaryTexts(diary, Utils.toDateInt(yesterday)) }
        assertTrue(diaryTexts(diary, Utils.toDateInt(yesterday)).toString(), "213" in diaryTexts(diary, Utils.toDateInt(yesterday)))

        mealMenu(diary, MealType.Lunch, context.getString(R.string.copy))
        val selection = launcher.follow()!!
        val rows = selection.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(recyclerTexts(rows).toString(), recyclerTexts(rows).containsAll(listOf("Apple", "Banana", "Beef")))
        // Each food with its energy's share of the day's RDI of 2000 kcal: 95 and 105 kcal, 5 % each; Beef's 213 as in the diary.
        awaitUntil { recyclerTexts(rows).count { context.getString(R.string.rdi_percent_format, "5") in it } == 2 }
        // Matches 213 only where it sits between leading spaces and a no-break space inside a
        // row's text.
        assertTrue(recyclerTexts(rows).toString(), recyclerTexts(rows).any { "   213\u00a0" in it })
        // Next: the copy screen, in the same activity.
        selection.findViewById<View>(R.id.nextButton).performClick()
        // Lets the switch to the copy screen run on the main looper before its views are looked
        // up.
        idle()
        val copy = selection
        copy.findViewById<View>(R.id.mealTypeButton).performClick()
        idle()
        // The dialog's row for dinner is taken to be its index among the sorted enabled meal
        // types; with Breakfast, Lunch, Dinner enabled this gives 2.
        val dinner = runBlocking { MealType.getSortedEnabledTypes(context) }.indexOf(MealType.Dinner)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, dinner, dinner.toLong())
        idle()
        assertEquals(runBlocking { MealType.Dinner.toString(context) }, copy.findViewById<TextView>(R.id.mealTypeText).text.toString())
        // No day chosen yet: Save waits for one; today is tapped in the calendar.
        val save = copy.findViewById<View>(R.id.saveButton)
        assertFalse(save.isEnabled)
        tapDay(copy.findViewById(R.id.monthSwitchContainer), CalendarDay(Calendar.getInstance()))
        assertTrue(save.isEnabled)
        save.performClick()
        // Saving finishes the copy activity asynchronously; the launcher must then report main as
        // the activity back on top.
        awaitUntil { copy.isFinishing }
        assertEquals(main, launcher.finished())

        // Today's dinner in the diary, in the local store and on the server.
        val today = Utils.getTodayDateInt()
        diary.newDateNavigation!!.onDayClick(CalendarDay(Calendar.getInstance()))
        awaitUntil { "Beef" in diaryTexts(diary, today) }
        val shown = diaryTexts(diary, today)
        // Texts are flattened in row order, so the heading's count sits right after its title,
        // e.g. ["Dinner", "(3)", "Apple", ...].
        val dinnerRow = shown.indexOf(runBlocking { MealType.Dinner.toString(context) })
        assertEquals(shown.toString(), "(3)", shown[dinnerRow + 1])
        assertTrue(shown.toString(), shown.indexOf("Apple") > dinnerRow && shown.indexOf("Banana") > dinnerRow)
        // The local store keeps the copied entries in the order they were logged, each now under
        // dinner.
        assertEquals(
            listOf("Apple" to MealType.Dinner, "Banana" to MealType.Dinner, "Beef" to MealType.Dinner),
            RecipeJournalDay.getDay(context, today)!!.entries2.map { it.getName() to it.meal },
        )
        // The server gets the copy later than the local store, so this is polled rather than read
        // once.
        awaitUntil { dinnerOnServer(today) == listOf("Apple", "Banana", "Beef") }
        // Yesterday's lunch stays as it was.
        assertEquals(listOf("Apple", "Banana", "Beef"), foodsOnServer(Utils.toDateInt(yesterday), MealType.Lunch))
    }

    @Test
    fun theMealChosenForACopyStaysWhenTheScreenIsMadeAnew() {
        signUp("ida@example.com", "ida_turns")
        serverUser("ida@example.com").setPremium()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        logOnServer(Utils.toDateInt(yesterday), food(1, 11, "Apple", MealType.Lunch))
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        diary.newDateNavigation!!.onDayClick(CalendarDay(yesterday))
        awaitUntil { "Apple" in diaryTexts(diary, Utils.toDateInt(yesterday)) }
        mealMenu(diary, MealType.Lunch, context.getString(R.string.copy))
        val selection = launcher.follow()!!
        awaitUntil { recyclerTexts(selection.findViewById(R.id.recyclerView)).any { "Apple" in it } }
        selection.findViewById<View>(R.id.nextButton).performClick()
        idle()
        selection.findViewById<View>(R.id.mealTypeButton).performClick()
        idle()
        val dinner = runBlocking { MealType.getSortedEnabledTypes(context) }.indexOf(MealType.Dinner)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, dinner, dinner.toLong())
        idle()

        // The device turns: the copy screen is made anew from its saved state, and still copies to dinner.
        @Suppress("UNCHECKED_CAST")
        val task = Launcher::class.java.getDeclaredField("task").apply { isAccessible = true }.get(launcher) as List<ActivityController<*>>
        // recreate() tears the activity down and builds a new instance from its saved state; only
        // this new instance is used from here on.
        val copy = task.last().recreate().get()
        idle()
        assertEquals(runBlocking { MealType.Dinner.toString(context) }, copy.findViewById<TextView>(R.id.mealTypeText).text.toString())
        tapDay(copy.findViewById(R.id.monthSwitchContainer), CalendarDay(Calendar.getInstance()))
        copy.findViewById<View>(R.id.saveButton).performClick()
        awaitUntil { copy.isFinishing }
        assertEquals(main, launcher.finished())
        // Only the local store is checked here; the first test covers the server side of the copy.
        assertEquals(listOf("Apple" to MealType.Dinner), RecipeJournalDay.getDay(context, Utils.getTodayDateInt())!!.entries2.map { it.getName() to it.meal })
    }

    @Test
    fun freeMemberMeetsThePaywallInsteadOfTheCopy() {
        // No setPremium call, so the account stays free.
        signUp("gus@example.com", "gus_free")
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        logOnServer(Utils.toDateInt(yesterday), food(1, 11, "Apple", MealType.Lunch), food(2, 21, "Banana", MealType.Lunch))
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        diary.newDateNavigation!!.onDayClick(CalendarDay(yesterday))
        awaitUntil { "Banana" in diaryTexts(diary, Utils.toDateInt(yesterday)) }
        mealMenu(diary, MealType.Lunch, context.getString(R.string.copy))
        // The main activity starts the next screen itself, and Robolectric records the intent
        // instead of showing it.
        val next = shadowOf(main).nextStartedActivity
        // -1 stands for a missing extra, so the assertion also fails when the intent lacks the
        // key.
        assertEquals(GlobalNavigatorKey.PremiumInterceptCompose.customOrdinal(), next.getIntExtra("intent_screen_key", -1))
    }

    @Test
    fun lunchSavedAsAMealIsListedOpenedRenamedAndLoggedToAnotherDay() {
        signUp("hal@example.com", "hal_saves")
        val today = Utils.getTodayDateInt()
        // Both foods are logged today, so the diary's opening day already shows them without a day
        // switch.
        logOnServer(today, food(1, 11, "Apple", MealType.Lunch), food(2, 21, "Banana", MealType.Lunch))
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { "Banana" in diaryTexts(diary, today) }

        // Lunch's menu: save as a meal. An empty name is refused (OK stays off, the field asks for one); a name is taken.
        mealMenu(diary, MealType.Lunch, context.getString(R.string.food_journal_copy_meal_title))
        // The name prompt is the latest dialog once mealMenu has idled.
        val nameDialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val name = nameDialog.findViewById(R.id.et) as EditText
        // With the field empty, the positive button starts disabled.
        assertFalse(nameDialog.getActionButton(DialogAction.POSITIVE).isEnabled)
        assertEquals(context.getString(R.string.mealNameMessage), name.hint.toString())
        name.setText("Work lunch")
        // Lets the dialog react to the new text before the button is checked again.
        idle()
        assertTrue(nameDialog.getActionButton(DialogAction.POSITIVE).isEnabled)
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick()
        // Confirming the name opens the new meal's screen, which lists its name and its foods
        // joined by ", ".
        val saved = launcher.follow() as SavedMealHostActivity
        assertTrue(texts(saved.window.decorView).toString(), texts(saved.window.decorView).containsAll(listOf("Work lunch", "Apple, Banana")))
        assertEquals(listOf("Work lunch" to listOf("Apple", "Banana")), mealsOnServer())
        // back() finishes the saved-meal screen and gives the activity that is then on top.
        assertEquals(main, launcher.back())

        // Listed on the add-food screen's saved-meals page, and opened from there.
        tapPlus(diary, MealType.Lunch)
        // Finds the Compose node tagged for saved foods in the add-food sheet and taps it, or its
        // nearest clickable ancestor.
        tapCompose(sheet(main)) { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_my_saved_food" }
        val add = launcher.follow() as FoodJournalAddActivity
        // The saved-meals child fragment is expected on page 2; the single() below fails if it is
        // not created there.
        add.findViewById<ViewPager>(R.id.food_journal_add_pager).currentItem = 2
        idle()
        val page = (add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment)
            .childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSavedMealsFragment>().single()
        val list = page.requireView().findViewById<ListView>(android.R.id.list)
        // The list always holds its "new saved meal" row; the meal's row comes once the load finishes.
        fun savedRow() = (0 until (list.adapter?.count ?: 0)).firstOrNull { texts(list.adapter.getView(it, null, list)).firstOrNull() == "Work lunch" }
        awaitUntil { savedRow() != null }
        val row = savedRow()!!
        // The meal's row: its energy, 200 kcal, is 10 % of the day's RDI.
        val meal = list.adapter.getView(row, null, list)
        awaitUntil { texts(meal).any { context.getString(R.string.rdi_percent_format, "10") in it } }
        // The item click is sent with a freshly built view for that row, which the list passes on
        // to its listener.
        list.performItemClick(list.adapter.getView(row, null, list), row, row.toLong())
        val host = launcher.follow() as SavedMealHostActivity
        awaitUntil { "Apple, Banana" in texts(host.window.decorView) }

        // The Items tab lists the meal's foods; one opened there shows its details, to change or delete it.
        host.findViewById<ViewPager>(R.id.mainPager).currentItem = 0
        val items = host.findViewById<RecyclerView>(R.id.scrollList)
        awaitUntil { recyclerTexts(items).containsAll(listOf("Apple", "Banana")) }
        (0 until items.adapter!!.itemCount).first { "Banana" in texts(items.findViewHolderForAdapterPosition(it)!!.itemView) }
            .let { items.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        idle()
        // The item's details open as a DialogFragment under this tag, so its views are looked up
        // in its dialog's window.
        val item = host.supportFragmentManager.findFragmentByTag("saved_meal_host_fragment") as androidx.fragment.app.DialogFragment
        assertTrue(texts(item.requireDialog().window!!.decorView).toString(), "Banana" in texts(item.requireDialog().window!!.decorView))
        // Banana's amount changed there, 1 to 3: the server keeps it and the Items tab's row shows it.
        val amount = item.requireDialog().findViewById<EditText>(R.id.meal_plan_fem_amount_input)
        // The amount field is filled in asynchronously; food() logged each portion with amount 1.
        awaitUntil { amount.text.toString() == "1" }
        amount.setText("3")
        item.requireDialog().findViewById<View>(R.id.meal_plan_fem_save).performClick()
        // The server's XML must show the new amount, 3.0, before the list is checked.
        awaitUntil { "<name>Banana</name><servingDescription>3.0 x 1 medium</servingDescription>" in mealOnServer() }
        // Apple keeps the logged 1.0 and Banana shows 3.0, both over the serving description "1
        // medium" that food() set.
        awaitUntil { recyclerTexts(items).containsAll(listOf("Apple", "1.0 x 1 medium", "Banana", "3.0 x 1 medium")) }

        // Renamed from its options menu.
        host.findViewById<View>(R.id.ee).performClick()
        // Lets the options popup window open.
        idle()
        // The options appear in a popup window, not a PopupMenu, so the application's latest popup
        // window is used.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val options = views(popup.contentView).filterIsInstance<ListView>().single()
        // The edit row is found by its label's text rather than by a fixed position.
        val edit = (0 until options.adapter.count).first { context.getString(R.string.editLabel) in texts(options.adapter.getView(it, null, options)) }
        options.performItemClick(options.adapter.getView(edit, null, options), edit, edit.toLong())
        idle()
        val rename = ShadowDialog.getLatestDialog() as MaterialDialog
        (rename.findViewById(R.id.et) as EditText).setText("Team lunch")
        // Lets the rename dialog take in the new text before the positive button is pressed.
        idle()
        rename.getActionButton(DialogAction.POSITIVE).performClick()
        // Polled because the rename reaches the server asynchronously; single() also asserts that
        // no second meal was created.
        awaitUntil { mealsOnServer().single().first == "Team lunch" }
        awaitUntil { "Team lunch" in texts(host.window.decorView) }
        // Renaming keeps the amount changed earlier.
        assertTrue(recyclerTexts(items).toString(), recyclerTexts(items).containsAll(listOf("Banana", "3.0 x 1 medium")))

        // Logged again, to yesterday's dinner.
        host.findViewById<ViewPager>(R.id.mainPager).currentItem = 1
        idle()
        host.findViewById<View>(R.id.btn_date).performClick()
        idle()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Calendar.MONTH counts from 0, as DatePickerDialog.updateDate does, so the value
            // passes through unchanged.
            updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        host.findViewById<View>(R.id.btn_meal_type).performClick()
        idle()
        val mealTypes = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Dinner is found by its displayed text, so this holds whatever order the dialog lists its
        // types in.
        val dinner = (0 until mealTypes.adapter.count).first { mealTypes.adapter.getItem(it) == runBlocking { MealType.Dinner.toString(context) } }
        mealTypes.performItemClick(null, dinner, dinner.toLong())
        idle()
        host.findViewById<View>(R.id.fem_save_btn).performClick()
        // Saving brings the main activity back as the next one the launcher follows.
        assertEquals(main, launcher.follow())
        val yesterdayInt = Utils.toDateInt(yesterday)
        awaitUntil { "Banana" in diaryTexts(diary, yesterdayInt) }
        // Logging the saved meal adds its foods to yesterday's dinner on the server.
        assertEquals(listOf("Apple", "Banana"), foodsOnServer(yesterdayInt, MealType.Dinner))
        // Today's lunch, from which the meal was saved, is unchanged.
        assertEquals(listOf("Apple", "Banana"), foodsOnServer(today, MealType.Lunch))
    }

    /** The member's saved meals on the server: each title with its foods. */
    private fun mealsOnServer(): List<Pair<String, List<String>>> {
        // The list's XML carries one <id> per meal, and each id's foods are fetched with a
        // separate request.
        val list = URI(backend.url("mealListRequest") + "?" + credentials()).toURL().readText()
        // distinct() ensures a meal whose id appears more than once in the list is fetched only
        // once.
        return Regex("<id>(\\d+)</id>").findAll(list).map { it.groupValues[1] }.distinct().map { id ->
            val meal = URI(backend.url("mealRequest") + "?mealid=$id&fl=4&" + credentials()).toURL().readText()
            // A meal's first <title> is its name and each <name> is one of its foods; the !! fails
            // when the title is missing.
            Regex("<title>([^<]*)</title>").find(meal)!!.groupValues[1] to Regex("<name>([^<]*)</name>").findAll(meal).map { it.groupValues[1] }.toList()
        }.toList()
    }

    /** The member's one saved meal as the server sends it, with its items. */
    private fun mealOnServer(): String {
        // Takes the first id in the list, so this reads the member's one meal.
        val id = Regex("<id>(\\d+)</id>").find(URI(backend.url("mealListRequest") + "?" + credentials()).toURL().readText())!!.groupValues[1]
        return URI(backend.url("mealRequest") + "?mealid=$id&fl=4&" + credentials()).toURL().readText()
    }

    /** The meal's "+" in the diary: the add-food sheet. */
    private fun tapPlus(diary: FoodJournalFragment, meal: MealType) {
        // Clicks the add button inside the meal's heading row and lets the sheet open.
        heading(diary, meal).findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
    }

    /**
     * Fails unless exactly one bottom sheet is open and it hosts exactly one child fragment.
     */
    private fun sheet(main: BottomNavigationActivity): View =
        main.supportFragmentManager.fragments.filterIsInstance<BaseBottomSheetDialogFragment>().single()
            .childFragmentManager.fragments.single().requireView()

    /** Taps the Compose node that [match] finds, or the nearest one that takes taps. */
    private fun tapCompose(root: View, match: (SemanticsNode) -> Boolean) {
        // Lists the node and all its descendants, in pre-order.
        fun subtree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { subtree(it) }
        // Lays out each Compose root before reading its semantics, then takes the first matching
        // node across all roots.
        val node = views(root).filterIsInstance<ViewRootForTest>()
            .flatMap { it.measureAndLayoutForTest(); subtree(it.semanticsOwner.unmergedRootSemanticsNode) }.first(match)
        // Searches the node's own subtree first and then its ancestors; a tagged text inside a
        // clickable row resolves to the row's click action.
        val target = (subtree(node) + generateSequence(node.parent) { it.parent }).first { SemanticsActions.OnClick in it.config }
        // Invokes the click action directly instead of sending a touch.
        target.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /**
     * Flattens a view tree in pre-order, starting with the view itself.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Builds one entry of the BULK_UPDATE_ENTRIES body; amount 1 and "1 medium" are what later
     * show as "1.0 x 1 medium".
     */
    private fun food(id: Int, portion: Int, name: String, meal: MealType) =
        """{"recipeid":$id,"recipeportionid":$portion,"portionamount":1,"meal":${meal.localOrdinal},"name":"$name","servingDescription":"1 medium"}"""

    private fun dinnerOnServer(dateInt: Int) = foodsOnServer(dateInt, MealType.Dinner)

    /**
     * Expects each entry's <meal> directly followed by its <name>, and keeps names in server
     * order; \w+ matches only one-word names like those logged here.
     */
    private fun foodsOnServer(dateInt: Int, meal: MealType) =
        Regex("<meal>(\\d+)</meal><name>(\\w+)</name>").findAll(serverDay(dateInt))
            .filter { it.groupValues[1].toInt() == meal.localOrdinal }.map { it.groupValues[2] }.toList()

    /** Taps the meal's heading in the diary, then the item of its menu titled [item]. */
    private fun mealMenu(diary: FoodJournalFragment, meal: MealType, item: String) {
        // Clicking the heading's holder opens the meal's PopupMenu.
        heading(diary, meal).findViewById<View>(R.id.food_journal_heading_row_holder).performClick()
        idle()
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // Exactly one item must carry the title; single() fails on none or on duplicates.
        val menuItem = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == item }
        // The menu's own tap on the item (MenuItemImpl.invoke), which runs its click listener.
        menuItem.javaClass.getMethod("invoke").invoke(menuItem)
        // Dismisses the menu so that it does not stay as the latest popup for later taps.
        menu.dismiss()
        idle()
    }

    /** The meal's heading row in the diary. */
    private fun heading(diary: FoodJournalFragment, meal: MealType): View {
        // Headings are matched by the meal's localized name, so this depends on the current
        // context.
        val title = runBlocking { meal.toString(context) }
        val list = diary.food_journal_new_body!!
        // Scrolls to each position and idles so the holder gets bound; firstNotNullOf throws when
        // no heading carries the title.
        return (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView
                ?.takeIf { it.findViewById<TextView>(R.id.food_journal_heading_row_title)?.text?.toString() == title }
        }
    }

    /** Taps [day] in the calendar under [root]: a touch where the shown month draws that day. */
    private fun tapDay(root: View, day: CalendarDay) {
        // Takes a shown month whose days include the day as one of its own, so a day that a month
        // shows from an adjacent month is skipped.
        val month = views(root).filterIsInstance<MonthDayView>().first { m -> m.isShown && m.getmDays().any { it == day && !it.isOutMonth } }
        // Robolectric draws nothing on its own; the month lays out its rows of days as it draws.
        month.draw(Canvas(Bitmap.createBitmap(month.width, month.height, Bitmap.Config.ARGB_8888)))
        // Uses the view's private hit test to find which day a point falls on.
        val findDayAt = MonthDayView::class.java.getDeclaredMethod("findDayAt", Float::class.java, Float::class.java).apply { isAccessible = true }
        // Scans the view on a 4-pixel grid, row by row, and keeps the first point on the day; a
        // 400 by 300 view takes at most 7500 probes.
        val (x, y) = (0 until month.height step 4).asSequence().flatMap { y -> (0 until month.width step 4).asSequence().map { x -> x.toFloat() to y.toFloat() } }
            .first { (x, y) -> findDayAt.invoke(month, x, y) == day }
        // A down and an up at the same point, 10 ms apart, make one tap.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun diaryTexts(diary: FoodJournalFragment, dateInt: Int): List<String> {
        val list = diary.food_journal_new_body ?: return emptyList()
        // Returns nothing while the adapter shows another day, so waits on this cannot pass on the
        // previous day's rows.
        if ((list.adapter as? FoodJournalAdapter)?.day?.dateInt != dateInt) return emptyList()
        return recyclerTexts(list)
    }

    /** The texts of a list's rows, each row brought on screen in turn. */
    private fun recyclerTexts(list: RecyclerView): List<String> {
        val out = ArrayList<String>()
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.let { out += texts(it) }
        }
        return out
    }

    /**
     * Collects trimmed, non-empty texts in tree order; a view that is not VISIBLE is skipped
     * together with its whole subtree.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString().trim())
        else if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    private fun credentials(): String {
        // Needs credentials stored by signUp; the !! fails if none are stored.
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        // The three values are URL-encoded so that characters such as '+' or '&' reach the server
        // intact.
        return "c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}"
    }

    /** The day as the server keeps it, read with the stored member's credentials. */
    private fun serverDay(dateInt: Int): String =
        URI(backend.url("recipeJournalDayRequest") + "?dt=$dateInt&" + credentials()).toURL().readText()

    /** Posts the entries to the server's diary save for [dateInt] (as another device of the member would). */
    private fun logOnServer(dateInt: Int, vararg entries: String) {
        // The request body below is JSON; the response code is read to confirm the save.
        val connection = URI(backend.url("BULK_UPDATE_ENTRIES") + "?" + credentials()).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use {
            it.write("""{"recordedDate":$dateInt,"recipes":[${entries.joinToString(",")}],"deletes":[]}""".toByteArray())
        }
        // Reading responseCode sends the request and waits for it, so the entries are on the
        // server before the app is launched.
        assertEquals(200, connection.responseCode)
    }

    /** The replacement server's account (package-private there): set only by this test. */
    private class ServerUser(private val user: Any) {
        /**
         * Sets the account's private premium flag in place.
         */
        fun setPremium() = user.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(user, true)
    }

    private fun serverUser(email: String): ServerUser {
        // Reads the backend's private store, then its users map, both by reflection.
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        // Picks the account whose email field matches; first throws when none does.
        return ServerUser(users.values.first { user ->
            user!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(user) == email
        }!!)
    }

    /** The sign-up call posts work to the main thread, which a paused Robolectric looper runs only when idled. */
    private fun signUp(email: String, name: String) {
        // Runs on an IO thread, so the test thread stays free to pump the main looper while
        // waiting.
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        awaitUntil { signUp.isCompleted }
        // The result must report a linked account before a test goes on.
        assertTrue(runBlocking { signUp.await() }.isLinked)
    }

    /**
     * Twenty rounds of 50 ms of looper time give 1 s of simulated time; the short real sleeps let
     * background threads post their results meanwhile.
     */
    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    private fun awaitUntil(done: () -> Boolean) {
        // A 60-second wall-clock limit, so a condition that never holds fails with "timed out"
        // rather than hanging.
        val deadline = System.currentTimeMillis() + 60_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        // Once the condition holds, runs whatever is still queued so that the next step sees
        // settled views.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

