package com.selrobex.android.ui.my_achievements

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.newfoodsearch.BaseBottomSheetDialogFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.post
import com.selrobex.android.testing.UserSteps.signOutAndSignIn
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.activity.MyAchievementsActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.ui.fragments.FoodJournalAddChildSearchFragment
import com.selrobex.android.ui.fragments.FoodJournalAddFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.my_achievements.ui.Badge
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsBadgeDialog
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableFragment
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableViewModel
import androidx.lifecycle.ViewModelProvider
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import java.time.Duration
import java.time.LocalDate
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import monthcalendar.CalendarDay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * From the diary: a member chooses a streak goal in Settings and logs food on the three days before today, then
 * today; the diary's streak row ticks the logged days and counts the streak, and today's log ticks its day and
 * celebrates (the count pulses); the diary shows the first food badge as it is earned, the server keeps the goal and a four-day food streak,
 * and My achievements (from the Me tab) shows the badge unlocked. "Streak display" off hides the streak row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class StreaksAndBadgesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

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
    }

    @Test
    fun loggingOnFourDaysShowsTheStreakAndEarnsTheFirstBadge() {
        signUp("stu@example.com", "stu_streaks")
        val main = launcher.launch() as BottomNavigationActivity
        // Settings: the streak goal "once", saved; back on Settings its row shows it, and the server keeps it.
        chooseStreakGoal(main, R.string.goalOnceTitle, R.string.streak_once)
        assertEquals(1, onServer("stu@example.com", "streakType"))
        val diary = diaryTab(main)
        val today = Utils.getTodayDateInt()
        logFourDays(main, diary, listOf("apple" to "Apple", "banana" to "Banana", "avocado" to "Avocado", "egg" to "Egg, boiled"))

        // Back on the diary, the first food badge shows, earned; its button closes it.
        awaitUntil { badgeDialog(diary)?.view != null }
        val dialog = badgeDialog(diary)!!
        assertEquals(Badge.FirstBiter.getName(context), dialog.requireView().findViewById<TextView>(R.id.splash_caption).text.toString())
        assertEquals(context.getString(R.string.badgeUnlockedTitle), dialog.requireView().findViewById<TextView>(R.id.splash_subtitle).text.toString())
        dialog.requireView().findViewById<View>(R.id.splash_footer).performClick()
        awaitUntil { badgeDialog(diary) == null }

        // The server keeps a food streak of four days, to today, and one day's food badge (only a log of today earns one).
        awaitUntil { streakOnServer("stu@example.com", "food-streak") == 4 to today }
        assertEquals(1, streakOnServer("stu@example.com", "food-total-badge").first)

        // Me tab, My achievements: the first food badge unlocked; the four-day one a quarter on (badge days count from the day they are logged on).
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        var me: MeFragment? = null
        awaitUntil { me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().singleOrNull()?.takeIf { it.view != null }; me != null }
        me!!.requireView().findViewById<View>(R.id.my_achievements_holder).findViewById<View>(R.id.surfaceLayer).performClick()
        val achievements = launcher.follow() as MyAchievementsActivity
        awaitUntil { progressShown(achievements, Badge.FirstBiter) == 100 }
        assertEquals(25, progressShown(achievements, Badge.SteadyLogger))

        // Stu signs out, and Kim, made on another device, signs in: no badge of hers is on, her diary shows no streak and no
        // ticked day, and her first food (today) starts a streak of one day on the server.
        assertEquals(main, launcher.back())
        assertEquals(200, post(backend, "REGISTER_ACCOUNT", """{"email":"kim@example.com","memberName":"kim_next","password":"secret12","countryCode":"US"}"""))
        val next = signOutAndSignIn(launcher, main, "kim_next") { compose.waitForIdle() } as BottomNavigationActivity
        next.findViewById<View>(R.id.fourthTabId).performClick()
        awaitUntil { next.findViewById<View>(R.id.my_achievements_holder)?.isShown == true }
        next.findViewById<View>(R.id.my_achievements_holder).findViewById<View>(R.id.surfaceLayer).performClick()
        assertEquals(0, progressShown(launcher.follow() as MyAchievementsActivity, Badge.FirstBiter))
        assertEquals(next, launcher.back())
        val herDiary = diaryTab(next)
        settle()
        assertEquals(context.getString(R.string.streak_empty), herDiary.streakCountText!!.text.toString())
        assertEquals(emptySet<Int>(), tickedOnStrip(herDiary))
        logFood(next, herDiary, "apple", "Apple")
        awaitUntil { streakOnServer("kim@example.com", "food-streak").first > 0 }
        assertEquals(1 to today, streakOnServer("kim@example.com", "food-streak"))

        // Kim signs out and Stu signs in again: his diary reads his four-day streak, and My achievements his first food badge
        // unlocked, as a relaunch shows them.
        val stu = signOutAndSignIn(launcher, next, "stu_streaks") { compose.waitForIdle() } as BottomNavigationActivity
        val hisDiary = diaryTab(stu)
        awaitUntil { hisDiary.streakCountText!!.text.toString() == context.getString(R.string.streak_days_format, "4") }
        stu.findViewById<View>(R.id.fourthTabId).performClick()
        awaitUntil { stu.findViewById<View>(R.id.my_achievements_holder)?.isShown == true }
        stu.findViewById<View>(R.id.my_achievements_holder).findViewById<View>(R.id.surfaceLayer).performClick()
        assertEquals(100, progressShown(launcher.follow() as MyAchievementsActivity, Badge.FirstBiter))
    }

    /** Another member, with the goal of three days a week: the diary shows the streak the same way; "Streak display" off hides it. */
    @Test
    fun anotherGoalShowsTheStreakAndStreakDisplayOffHidesIt() {
        signUp("ann@example.com", "ann_streaks")
        val main = launcher.launch() as BottomNavigationActivity
        chooseStreakGoal(main, R.string.goalThreeTimesTitle, R.string.streak_three)
        assertEquals(3, onServer("ann@example.com", "streakType"))
        val diary = diaryTab(main)
        logFourDays(main, diary, listOf("yogurt" to "Greek yogurt, plain", "egg" to "Egg, scrambled", "banana" to "Banana", "apple" to "Apple"))
        awaitUntil { streakOnServer("ann@example.com", "food-streak") == 4 to Utils.getTodayDateInt() }

        // Settings: "Streak display" off; its row reads so on return, and the diary's streak row is hidden.
        val settings = openSettings(main)
        compose.onNodeWithText(context.getString(R.string.streak_row)).performClick()
        launcher.follow()
        compose.onNode(isToggleable()).performClick()
        awaitUntil { compose.onAllNodesWithText(context.getString(R.string.save)).fetchSemanticsNodes().isEmpty() }
        assertEquals(settings, launcher.back())
        awaitUntil { compose.onAllNodesWithText(context.getString(R.string.streak_off)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(main, launcher.back())
        val shown = diaryTab(main)
        awaitUntil { shown.streakRow?.visibility == View.GONE }
    }

    /**
     * Food logged yesterday, then on each of the two days before (the date switcher's days): the diary's streak row ticks
     * those days on the strip and reads a three-day streak; then today's food: its day is ticked on the strip, and the
     * streak, four days, is celebrated (its count pulses).
     */
    private fun logFourDays(main: BottomNavigationActivity, diary: FoodJournalFragment, foods: List<Pair<String, String>>) {
        val today = Utils.getTodayDateInt()
        for (daysAgo in 1..3) {
            diary.newDateNavigation!!.onDayClick(CalendarDay(Calendar.getInstance().apply { add(Calendar.DATE, -daysAgo) }))
            awaitUntil { shownDay(diary) == today - daysAgo }
            logFood(main, diary, foods[daysAgo - 1].first, foods[daysAgo - 1].second)
            awaitUntil { foods[daysAgo - 1].second in diaryTexts(diary) }
        }
        diary.newDateNavigation!!.onDayClick(CalendarDay(Calendar.getInstance()))
        awaitUntil { shownDay(diary) == today }
        assertEquals(View.VISIBLE, diary.streakRow!!.visibility)
        val count = diary.streakCountText!!
        awaitUntil { count.text.toString() == context.getString(R.string.streak_days_format, "3") }
        awaitUntil { tickedOnStrip(diary) == (today - 3 until today).filter { it in weekShown() }.toSet() }

        // A still animation stands on the count until the celebration's pulse replaces it (and, once the pulse ends, clears it).
        // It is set as the view's animation without starting it: a started one would be run frame by frame, for its whole
        // hour, by each idle of the main looper while the choreographer's frames advance the clock.
        val still = AlphaAnimation(1f, 1f).apply { duration = 3_600_000 }
        View::class.java.getDeclaredField("mCurrentAnimation").apply { isAccessible = true }.set(count, still)
        logFood(main, diary, foods[3].first, foods[3].second)
        awaitUntil { count.animation !== still }
        assertTrue(count.animation == null || count.animation is ScaleAnimation)
        assertEquals(context.getString(R.string.streak_days_format, "4"), count.text.toString())
        awaitUntil { tickedOnStrip(diary) == (today - 3..today).filter { it in weekShown() }.toSet() }
    }

    /** Me tab, Settings: "Streak goal" opens the streak settings, where [goal] is chosen and saved; back on Settings, the row reads [row]. */
    private fun chooseStreakGoal(main: BottomNavigationActivity, goal: Int, row: Int) {
        val settings = openSettings(main)
        compose.onNodeWithText(context.getString(R.string.streak_everyday)).assertExists()
        compose.onNodeWithText(context.getString(R.string.streak_row)).performClick()
        launcher.follow()
        awaitUntil { compose.onAllNodesWithText(context.getString(goal)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(context.getString(goal)).performScrollTo().performClick()
        compose.onNodeWithText(context.getString(R.string.save)).performClick()
        awaitUntil { ShadowToast.getTextOfLatestToast() == context.getString(R.string.savedConfirmation) }
        assertEquals(settings, launcher.back())
        awaitUntil { compose.onAllNodesWithText(context.getString(row)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(main, launcher.back())
        // Settings asks for Google Fit's permissions each time it pauses (its connector's onPause); the member does not follow
        // those requests, so the next screen that a later tap opens is not taken for one of them.
        while (shadowOf(main).nextStartedActivity != null) continue
    }

    /** The Me tab's header opens Settings, scrolled to its "Streak goal" row. */
    private fun openSettings(main: BottomNavigationActivity): android.app.Activity {
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        var me: MeFragment? = null
        awaitUntil { me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().singleOrNull()?.takeIf { it.view != null }; me != null }
        me!!.requireView().findViewById<View>(R.id.commonHeaderCta).performClick()
        val settings = launcher.follow()!!
        awaitUntil { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(context.getString(R.string.streak_row)))
        return settings
    }

    /** The diary tab, on today. */
    private fun diaryTab(main: BottomNavigationActivity): FoodJournalFragment {
        main.findViewById<View>(R.id.thirdTabId).performClick()
        idle()
        var diary: FoodJournalFragment? = null
        awaitUntil { diary = main.supportFragmentManager.fragments.filterIsInstance<FoodJournalFragment>().singleOrNull()?.takeIf { it.view != null }; diary != null }
        awaitUntil { shownDay(diary!!) == Utils.getTodayDateInt() }
        return diary!!
    }

    /** The days of the week that the strip shows: the selected day's, from the locale's first day of the week. */
    private fun weekShown(): IntRange {
        val selected = LocalDate.ofEpochDay(Utils.getSelectedDateInt().toLong())
        val first = selected.minusDays(((selected.dayOfWeek.value % 7 + 1 - Calendar.getInstance().firstDayOfWeek + 7) % 7).toLong())
        return first.toEpochDay().toInt()..first.toEpochDay().toInt() + 6
    }

    /** The days (dateInt) that the strip's week on screen shows ticked. */
    private fun tickedOnStrip(diary: FoodJournalFragment): Set<Int> {
        val strip = diary.streakWeekRecycler!!
        val page = (strip.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        val week = strip.findViewHolderForAdapterPosition(page)?.itemView ?: return emptySet()
        val ticked = listOf(R.drawable.pastDayTicked, R.drawable.pastDayTickedSelected, R.drawable.todayTicked, R.drawable.todayTickedSelected)
            .map { ContextCompat.getDrawable(context, it)!!.constantState }
        val days = listOf(R.id.first_day_image, R.id.second_day_image, R.id.third_day_image, R.id.fourth_day_image, R.id.fifth_day_image,
            R.id.sixth_day_image, R.id.seventh_day_image)
        return days.indices.filter { week.findViewById<ImageView>(days[it]).drawable?.constantState in ticked }.map { weekShown().first + it }.toSet()
    }

    /** The progress (percent) of [badge] on the page, once the page lists it. */
    private fun progressShown(activity: MyAchievementsActivity, badge: Badge): Int? {
        val page = activity.supportFragmentManager.fragments.filterIsInstance<MyAchievementsComposableFragment>().single()
        awaitUntil { compose.onAllNodesWithText(badge.getName(activity)).fetchSemanticsNodes().isNotEmpty() }
        val state = ViewModelProvider(page)[MyAchievementsComposableViewModel::class.java].uiStateFlow.value
        return (state.starterBadgeList + state.foodLogBadgeList).first { it.badge == badge }.progress
    }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.measureAndLayoutForTest().let { subtree(view.semanticsOwner.unmergedRootSemanticsNode) }
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun subtree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { subtree(it) }

    private fun badgeDialog(diary: FoodJournalFragment) =
        diary.childFragmentManager.fragments.filterIsInstance<MyAchievementsBadgeDialog>().firstOrNull()

    /** Lunch's "+", the sheet's saved-food entry, the food searched and ticked, Done: back on the diary. */
    private fun logFood(main: BottomNavigationActivity, diary: FoodJournalFragment, query: String, food: String) {
        tapPlus(diary, MealType.Lunch)
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<BaseBottomSheetDialogFragment>().single()
            .childFragmentManager.fragments.single().requireView()
        val entry = nodes(sheet).first { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_my_saved_food" }
        (subtree(entry) + generateSequence(entry.parent) { it.parent }).first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!()
        idle()
        val add = launcher.follow() as FoodJournalAddActivity
        val hub = add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment
        val search = hub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        val input = search.requireView().findViewById<CustomSearchInputLayout>(R.id.search_list_search_input).helper.editText
        input.setText(query)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.requireView().findViewById<ListView>(android.R.id.list)
        fun row() = (0 until (list.adapter?.count ?: 0)).map { list.adapter.getView(it, null, list) }.firstOrNull { texts(it).firstOrNull()?.trim() == food }
        awaitUntil { row() != null }
        row()!!.findViewById<CheckBox>(R.id.check_box_view_multi_add).performClick()
        idle()
        add.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertEquals(main, launcher.follow())
    }

    private fun tapPlus(diary: FoodJournalFragment, meal: MealType) {
        val title = runBlocking { meal.toString(context) }
        val list = diary.food_journal_new_body!!
        val heading = (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView
                ?.takeIf { it.findViewById<TextView>(R.id.food_journal_heading_row_title)?.text?.toString() == title }
        }
        heading.findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
    }

    private fun shownDay(diary: FoodJournalFragment) = (diary.food_journal_new_body?.adapter as? FoodJournalAdapter)?.day?.dateInt

    private fun diaryTexts(diary: FoodJournalFragment): List<String> {
        val list = diary.food_journal_new_body ?: return emptyList()
        return recyclerTexts(list)
    }

    private fun recyclerTexts(list: RecyclerView): List<String> {
        val out = ArrayList<String>()
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.let { out += texts(it).map { t -> t.trim() } }
        }
        return out
    }

    private fun texts(view: View): List<String> =
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString())
        else if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    /** The streak counter of [type] that the server keeps for the member of [email]: its count and last day. */
    private fun streakOnServer(email: String, type: String): Pair<Int, Int> {
        val counter = (onServer(email, "streaks") as Map<*, *>)[type] as? Map<*, *> ?: return 0 to 0
        return (counter["count"] as Number).toInt() to (counter["lastRecordedDateInt"] as Number).toInt()
    }

    /** The [field] of the member of [email] as the server keeps it. */
    private fun onServer(email: String, field: String): Any? {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        val user = users.values.first { it!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(it) == email }!!
        return user.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(user)
    }

    private fun signUp(email: String, name: String) {
        val account = onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        assertTrue(account.isLinked)
    }

    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}
