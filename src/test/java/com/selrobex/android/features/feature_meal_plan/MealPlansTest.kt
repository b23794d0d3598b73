package com.selrobex.android.features.feature_meal_plan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_network.api.CredentialsApi
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlannerEntriesDialog
import com.selrobex.android.features.feature_meal_plan.ui.fragments.FSMealPlanFragment
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerFragment
import com.selrobex.android.testing.UserSteps.idle
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.ui.fragments.FoodJournalAddChildSearchFragment
import com.selrobex.android.ui.fragments.FoodJournalAddFragment
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerIndexFragment
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlansExploreFragment
import com.selrobex.android.features.feature_my_premium.ui.PremiumHomeFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitFragment
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.post
import com.selrobex.android.testing.UserSteps.signOutAndSignIn
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.texts
import com.selrobex.android.ui.activity.MealPlanActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.server.Backend
import com.selrobex.android.ui.customviews.MealPlanMonthWeekView
import com.test.tudou.library.monthswitchpager.view.MonthDayView
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import android.view.MenuItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.util.Utils
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowPopupMenu
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.newfoodsearch.BaseBottomSheetDialogFragment
import java.util.Calendar
import monthcalendar.CalendarDay

/** From the main screen: a premium member's own meal plans, and the published plans he explores and follows. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class MealPlansTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
    }

    @After
    fun stop() {
        settle()
        launcher.close()
        backend.stop()
        PremiumStatusManager.clearInstance()
    }

    @Test
    fun premiumMemberExploresThePublishedPlansAndFollowsOne() {
        val home = premiumHome("ed@example.com", "ed_follows")
        // Premium home's dietitian row: the meal-plans home on its Explore tab, one screen only.
        home.requireView().findViewById<View>(R.id.dietitian_meal_plan_row).performClick()
        val plans = launcher.follow() as FragmentActivity
        val explore = awaitFragment<MealPlansExploreFragment>(plans)
        assertEquals(listOf(explore), plans.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden && it.view != null })
        // The server's two catalogues, under the list's header.
        val list = explore.requireView().findViewById<RecyclerView>(R.id.collapsingRecyclerView)
        awaitUntil { list.adapter?.itemCount == 3 }
        // Each card names its plan on its catalogue's colour.
        val titles = (1..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.itemTitle).text.toString() }
        assertEquals(listOf("Balanced eating", "Vegetarian"), titles)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val plan = launcher.follow() as MealPlanActivity
        val page = awaitFragment<FSMealPlanFragment>(plan)
        assertTrue(texts(page.requireView()).toString(), texts(page.requireView()).any { it.endsWith("calories") })
        // Use this plan, confirmed: the server copies it to the member, and the app keeps it with its days.
        page.requireView().findViewById<View>(R.id.primaryMealPlanRow).performClick()
        awaitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        awaitUntil { plan.isFinishing }
        // Back on the meal-plans home, My meal plans lists the followed plan with its length; its planner shows the plan's days.
        assertTrue(launcher.finished() === plans)
        val index = awaitFragment<MealPlannerIndexFragment>(plans)
        val rows = index.requireView().findViewById<RecyclerView>(R.id.meal_planner_index_list)
        awaitUntil { planRows(rows).size == 1 }
        assertTrue(texts(rows).toString(), texts(rows).contains("Balanced week starter (3 days)"))
        planRows(rows).single().findViewById<View>(R.id.COLOR).performClick()
        val planner = launcher.follow() as FragmentActivity
        val editor = awaitFragment<MealPlannerFragment>(planner)
        // Its three days of breakfasts, on the week days that their positions name (1 Sunday, 2 Monday, 3 Tuesday; the week starts on Monday).
        assertEquals(listOf(0, 1, 6), (0..6).filter { cell(editor, 0, it).text.toString() != "+" })
    }

    @Test
    fun exploreTabTappedAgainKeepsThePublishedPlansShown() {
        val home = premiumHome("eve@example.com", "eve_explores")
        home.requireView().findViewById<View>(R.id.dietitian_meal_plan_row).performClick()
        val plans = launcher.follow() as FragmentActivity
        val explore = awaitFragment<MealPlansExploreFragment>(plans)
        // The member taps the Explore tab she is on: its list stays on the screen.
        plans.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.explore_meal_plans_tab
        settle()
        assertEquals(listOf(explore), plans.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden && it.view != null })
    }

    @Test
    fun premiumMemberPlansTwoMealsThenSchedulesRenamesDuplicatesAndShopsThePlan() {
        val home = premiumHome("di@example.com", "di_plans")
        home.requireView().findViewById<View>(R.id.meal_planner_row).performClick()
        val plans = launcher.follow() as FragmentActivity
        val index = awaitFragment<MealPlannerIndexFragment>(plans)
        index.requireView().findViewById<View>(R.id.meal_planner_index_add).performClick()
        val planner = launcher.follow() as FragmentActivity
        val editor = awaitFragment<MealPlannerFragment>(planner)
        // Today's column of the week: an apple for breakfast; the next day's column: a banana for lunch; each found on the server's search.
        val today = todayColumn(editor)
        addFood(planner, editor, 0, today, "apple", "Apple")
        addFood(planner, editor, 1, (today + 1) % 7, "banana", "Banana")
        // Today's breakfast, tapped: its entries dialog names today's weekday.
        cell(editor, 0, today).performClick()
        val entries = awaitFragment<MealPlannerEntriesDialog>(planner)
        assertEquals(LocalDate.now().dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault()), entries.requireView().findViewById<TextView>(R.id.day_name).text.toString())
        entries.dismissNow()
        // Save: the plan goes to the server, and its schedule opens; this week is picked from its Thursday.
        planner.findViewById<View>(R.id.subtitle).performClick()
        val schedule = launcher.follow() as FragmentActivity
        val saved = serverPlans("di@example.com").single()
        assertEquals(setOf("Apple", "Banana"), (saved["days"] as List<*>).flatMap { ((it as Map<*, *>)["dailyRecipeEntries"] as List<*>).map { e -> (e as Map<*, *>)["name"] } }.toSet())
        tapThisWeek(schedule)
        schedule.findViewById<View>(R.id.firstText).performClick()
        awaitUntil { schedule.isFinishing }
        assertTrue(launcher.finished() === planner)
        awaitUntil { planner.isFinishing }
        assertTrue(launcher.finished() === plans)
        val rows = index.requireView().findViewById<RecyclerView>(R.id.meal_planner_index_list)
        // The list shows the plan with its week, and the server keeps that week.
        awaitUntil { planRows(rows).isNotEmpty() }
        assertEquals(1, (serverPlans("di@example.com").single()["weekNumber"] as List<*>).size)

        // Rename from the row's menu: an empty name can't be taken; "Week one" is kept here and on the server.
        menuItem(planRows(rows).single(), context.getString(R.string.RENAME))
        val rename = ShadowDialog.getLatestDialog() as MaterialDialog
        val name = rename.findViewById(R.id.et) as EditText
        // The name field keeps its text input class (capitalised words on top).
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS, name.inputType)
        name.setText("")
        idle()
        assertTrue(!rename.getActionButton(DialogAction.POSITIVE).isEnabled)
        assertEquals(context.getString(R.string.RENAME_TITLE), (rename.findViewById(R.id.ti_layout) as TextInputLayout).hint.toString())
        name.setText("Week one")
        idle()
        rename.getActionButton(DialogAction.POSITIVE).performClick()
        awaitUntil { serverPlans("di@example.com").single()["name"] == "Week one" }
        awaitUntil { texts(rows).contains("Week one (2 days)") }

        // Duplicate: a second plan of the same meals, here and on the server.
        menuItem(planRows(rows).single(), context.getString(R.string.DUPLICATE))
        awaitUntil { planRows(rows).size == 2 && serverPlans("di@example.com").size == 2 }
        awaitUntil { texts(rows).contains("Week one copy (2 days)") }

        // The shopping list of the plan: its two foods.
        planRows(rows).first().findViewById<View>(R.id.EDIT).performClick()
        val shopping = launcher.follow() as FragmentActivity
        awaitUntil { texts(shopping.window.decorView).containsAll(listOf("Apple", "Banana")) }

        // Today's planned breakfast, logged from the diary's meal menu: the server and the diary keep the apple.
        shopping.finish()
        launcher.follow()
        plans.finish()
        val main = launcher.follow() as BottomNavigationActivity
        main.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = BottomNavTab.Food.fetchTabId()
        val diary = awaitFragment<FoodJournalFragment>(main)
        val list = diary.food_journal_new_body!!
        // Yesterday Di logged an avocado to lunch from the diary's "+": a streak of one day.
        val dateInt = Utils.getTodayDateInt()
        diary.newDateNavigation!!.onDayClick(CalendarDay(Calendar.getInstance().apply { add(Calendar.DATE, -1) }))
        awaitUntil { (list.adapter as? FoodJournalAdapter)?.day?.dateInt == dateInt - 1 }
        heading(list, runBlocking { MealType.Lunch.toString(context) }).findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        var entry: SemanticsNode? = null
        awaitUntil {
            val sheet = main.supportFragmentManager.fragments.filterIsInstance<BaseBottomSheetDialogFragment>().singleOrNull()?.childFragmentManager?.fragments?.singleOrNull()?.view
            entry = sheet?.let { nodes(it) }?.firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_my_saved_food" }
            entry != null
        }
        (subtree(entry!!) + generateSequence(entry!!.parent) { it.parent }).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        idle()
        pick(launcher.follow() as FragmentActivity, "avocado", "Avocado")
        assertTrue(launcher.follow() === main)
        awaitUntil { diary.streakCountText!!.text.toString() == context.getString(R.string.streak_one_day) }
        diary.newDateNavigation!!.onDayClick(CalendarDay(Calendar.getInstance()))
        awaitUntil { "Apple" in texts(list) }
        val breakfast = runBlocking { MealType.Breakfast.toString(context) }
        heading(list, breakfast).findViewById<View>(R.id.food_journal_heading_row_holder).performClick()
        val log = context.getString(R.string.log_to_meal, breakfast)
        var item: MenuItem? = null
        awaitUntil { ShadowPopupMenu.getLatestPopupMenu()?.menu?.let { m -> (0 until m.size()).map { m.getItem(it) }.firstOrNull { it.title == log } }.also { item = it } != null }
        // The menu's own tap on the item (MenuItemImpl.invoke), which runs its click listener.
        item!!.javaClass.getMethod("invoke").invoke(item)
        awaitUntil { serverDay("di@example.com", dateInt) == listOf("Apple") }
        awaitUntil { RecipeJournalDay.getDay(context, dateInt)?.entries2?.map { it.getName() } == listOf("Apple") }
        // The planned meal counts for the streak as any log does: two days, here and on the server, and the first food badge.
        fun streak(type: String) = ((field(serverUser("di@example.com"), "streaks") as Map<*, *>)[type] as? Map<*, *>)?.let { (it["count"] as Number).toInt() to (it["lastRecordedDateInt"] as Number).toInt() }
        awaitUntil { diary.streakCountText!!.text.toString() == context.getString(R.string.streak_days_format, "2") }
        awaitUntil { streak("food-streak") == (2 to dateInt) }
        assertEquals(1, streak("food-total-badge")?.first)

        // Di signs out, and Mo, a premium member made on another device with no plan, signs in: her diary plans nothing for
        // today, and her My meal plans lists none of Di's plans.
        assertEquals(200, post(backend, "REGISTER_ACCOUNT", """{"email":"mo@example.com","memberName":"mo_next","password":"secret12","countryCode":"US"}"""))
        setPremium("mo@example.com")
        val next = signOutAndSignIn(launcher, main, "mo_next") as BottomNavigationActivity
        val herList = awaitFragment<FoodJournalFragment>(next).food_journal_new_body!!
        awaitUntil { breakfast in texts(herList) }
        settle()
        assertTrue(texts(herList).toString(), "Apple" !in texts(herList))
        next.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = BottomNavTab.Premium.fetchTabId()
        awaitFragment<PremiumHomeFragment>(next).requireView().findViewById<View>(R.id.meal_planner_row).performClick()
        val herPlans = launcher.follow() as FragmentActivity
        val herRows = awaitFragment<MealPlannerIndexFragment>(herPlans).requireView().findViewById<RecyclerView>(R.id.meal_planner_index_list)
        settle()
        assertEquals(emptyList<View>(), planRows(herRows))

        // Mo signs out and Di signs in again: her My meal plans lists her two plans, as a relaunch shows them.
        assertEquals(next, launcher.back())
        val di = signOutAndSignIn(launcher, next, "di_plans") as BottomNavigationActivity
        di.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = BottomNavTab.Premium.fetchTabId()
        awaitFragment<PremiumHomeFragment>(di).requireView().findViewById<View>(R.id.meal_planner_row).performClick()
        val hers = awaitFragment<MealPlannerIndexFragment>(launcher.follow() as FragmentActivity).requireView()
            .findViewById<RecyclerView>(R.id.meal_planner_index_list)
        awaitUntil { planRows(hers).size == 2 }
        assertTrue(texts(hers).toString(), texts(hers).containsAll(listOf("Week one (2 days)", "Week one copy (2 days)")))
    }

    /** The diary's heading row of the meal [title]. */
    private fun heading(list: RecyclerView, title: String): View {
        var found: View? = null
        awaitUntil {
            found = (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                list.scrollToPosition(position)
                idle()
                list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.findViewById<TextView>(R.id.food_journal_heading_row_title)?.text?.toString() == title }
            }
            found != null
        }
        return found!!
    }

    /** The names of the foods in the member's diary day [dateInt] as the server keeps it. */
    private fun serverDay(email: String, dateInt: Int): List<Any?> {
        val day = (field(serverUser(email), "days") as Map<*, *>)[dateInt] ?: return emptyList()
        return (field(day, "entries") as Map<*, *>).values.map { (it as Map<*, *>)["name"] }
    }

    /** The rows of the member's plans in the index list. */
    private fun planRows(list: RecyclerView): List<View> {
        idle()
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .filter { it.findViewById<View>(R.id.MORE_OPTIONS) != null }
    }

    /** Opens a plan row's menu and taps its item [label]. */
    private fun menuItem(row: View, label: String) {
        row.findViewById<View>(R.id.MORE_OPTIONS).performClick()
        idle()
        val popup = Shadows.shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).latestListPopupWindow!!
        val list = popup.listView!!
        val position = (0 until list.adapter.count).single { rowTexts(list.adapter.getView(it, null, list)) == listOf(label) }
        popup.performItemClick(position)
        idle()
    }

    /** Taps the "+" of the plan's [column] day in the [row]th meal of its calendar, and adds [food] found by [query] from the add-food screen. */
    private fun addFood(planner: FragmentActivity, editor: MealPlannerFragment, row: Int, column: Int, query: String, food: String) {
        val cell = cell(editor, row, column)
        assertEquals("+", cell.text.toString())
        cell.performClick()
        pick(launcher.follow() as FragmentActivity, query, food)
        assertTrue(launcher.follow() === planner)
        awaitUntil { cell(editor, row, column).text.toString() != "+" }
    }

    /** On the add-food screen [add]: [food] found by [query] on the search page, ticked, then Done. */
    private fun pick(add: FragmentActivity, query: String, food: String) {
        val hub = awaitFragment<FoodJournalAddFragment>(add)
        val search = hub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        val input = search.requireView().findViewById<CustomSearchInputLayout>(R.id.search_list_search_input).helper.editText
        input.setText(query)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.requireView().findViewById<ListView>(android.R.id.list)
        fun row(): View? = (0 until (results.adapter?.count ?: 0)).map { results.adapter.getView(it, null, results) }.firstOrNull { rowTexts(it).firstOrNull()?.trim() == food }
        awaitUntil { row() != null }
        row()!!.findViewById<View>(R.id.check_box_view_multi_add).performClick()
        idle()
        (add as AppCompatActivity).supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
    }

    /** The column of today's weekday in the planner's week, whose header names the days from Monday. */
    private fun todayColumn(editor: MealPlannerFragment): Int {
        val list = editor.requireView().findViewById<RecyclerView>(R.id.rv_supplements)
        awaitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val header = list.findViewHolderForAdapterPosition(0)!!.itemView
        val days = listOf(R.id.firstDayText, R.id.secondDayText, R.id.thirdDayText, R.id.fourthDayText, R.id.fifthDayText, R.id.sixthDayText, R.id.seventhDayText)
        assertEquals(DayOfWeek.values().map { it.getDisplayName(TextStyle.SHORT, Locale.getDefault()) }, days.map { header.findViewById<TextView>(it).text.toString() })
        return LocalDate.now().dayOfWeek.ordinal
    }

    /**
     * Taps this week's Thursday in the schedule's month, as a finger does (the month view is drawn, then touched on that cell):
     * the week is this Monday-to-Sunday week, here, on the server and in the diary (a schedule counts whole weeks from the
     * epoch's Thursday, so a week started on a Thursday to Sunday came back from the server as the next week).
     */
    private fun tapThisWeek(schedule: FragmentActivity) {
        fun find(v: View): MealPlanMonthWeekView? = v as? MealPlanMonthWeekView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var month: MealPlanMonthWeekView? = null
        awaitUntil { find(schedule.window.decorView)?.takeIf { it.width > 0 }.also { month = it } != null }
        val view = month!!
        view.draw(Canvas(Bitmap.createBitmap(view.width, maxOf(1, view.height), Bitmap.Config.ARGB_8888)))
        val thursday = LocalDate.now().with(DayOfWeek.THURSDAY)
        val day = view.getmDays().first { it.year == thursday.year && it.month == thursday.monthValue - 1 && it.day == thursday.dayOfMonth }
        val findDayAt = MonthDayView::class.java.getDeclaredMethod("findDayAt", Float::class.java, Float::class.java).apply { isAccessible = true }
        val (x, y) = (0 until view.height step 4).asSequence().flatMap { y -> (0 until view.width step 4).asSequence().map { x -> x.toFloat() to y.toFloat() } }
            .first { (x, y) -> findDayAt.invoke(view, x, y) == day }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        idle()
    }

    /** The member's plans as the server keeps them, read with the stored member's credentials. */
    private fun serverPlans(email: String): List<Map<*, *>> =
        (field(serverUser(email), "plans") as Map<*, *>).values.map { it as Map<*, *> }

    /** The texts of a list row that no window shows yet. */
    private fun rowTexts(view: View): List<String> =
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString())
        else if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { rowTexts(view.getChildAt(it)) }
        else emptyList()

    /** The Compose nodes in [view], unmerged (a tag stays on its own node), each laid out first. */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.measureAndLayoutForTest().let { subtree(view.semanticsOwner.unmergedRootSemanticsNode) }
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun subtree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { subtree(it) }

    /** The [column] day's cell of the [row]th meal in the planner's calendar. */
    private fun cell(editor: MealPlannerFragment, row: Int, column: Int): TextView {
        val list = editor.requireView().findViewById<RecyclerView>(R.id.rv_supplements)
        awaitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val cells = listOf(R.id.dayCell0, R.id.dayCell1, R.id.dayCell2, R.id.dayCell3, R.id.dayCell4, R.id.dayCell5, R.id.dayCell6)
        return (0 until list.adapter!!.itemCount).mapNotNull { position ->
            list.scrollToPosition(position)
            idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(cells[column])
        }[row]
    }

    /** Signs a member up; the test's own call makes his account premium; the app starts from the launcher and its Premium tab shows the premium home. */
    private fun premiumHome(email: String, memberName: String): PremiumHomeFragment {
        val linked = onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", memberName), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        assertTrue(linked.isLinked)
        setPremium(email)
        val main = launcher.launch() as BottomNavigationActivity
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        main.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = BottomNavTab.Premium.fetchTabId()
        return awaitFragment<PremiumHomeFragment>(main)
    }

    /** The replacement server's account (package-private there), made premium through reflection by this test only. */
    private fun setPremium(email: String) {
        val user = serverUser(email)
        user.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(user, true)
    }

    /** The member's account as the replacement server keeps it, read through reflection. */
    private fun serverUser(email: String): Any =
        (field(field(backend, "store")!!, "users") as Map<*, *>).values.first { field(it!!, "email") == email }!!

    private fun field(owner: Any, name: String): Any? = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
}
