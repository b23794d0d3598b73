package com.selrobex.android.ui.my_achievements

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import lm.CalendarDay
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
 * Job 51 from the diary: a member logs food yesterday and today; the diary shows the first food badge as it is earned, the
 * server keeps a two-day food streak, and My achievements (from the Me tab) shows the badge unlocked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class StreaksAndBadgesTest {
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
    fun loggingOnTwoDaysKeepsAStreakAndEarnsTheFirstBadge() {
        signUp("stu@example.com", "stu_streaks")
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        val today = Utils.getTodayDateInt()
        awaitUntil { shownDay(diary) == today }

        // Yesterday: the date switcher, then lunch's "+": an apple.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        diary.newDateNavigation!!.onDayClick(CalendarDay(yesterday))
        awaitUntil { shownDay(diary) == today - 1 }
        logFood(main, diary, "apple", "Apple")
        awaitUntil { "Apple" in diaryTexts(diary) }
        // Only a log of today earns a badge.
        assertTrue(badgeDialog(diary) == null)

        // Today: a banana.
        diary.newDateNavigation!!.onDayClick(CalendarDay(Calendar.getInstance()))
        awaitUntil { shownDay(diary) == today }
        logFood(main, diary, "banana", "Banana")

        // Back on the diary, the first food badge shows, earned; its button closes it.
        awaitUntil { badgeDialog(diary)?.view != null }
        val dialog = badgeDialog(diary)!!
        assertEquals(Badge.FirstBiter.getName(context), dialog.requireView().findViewById<TextView>(R.id.splash_caption).text.toString())
        assertEquals(context.getString(R.string.badgeUnlockedTitle), dialog.requireView().findViewById<TextView>(R.id.splash_subtitle).text.toString())
        dialog.requireView().findViewById<View>(R.id.splash_footer).performClick()
        awaitUntil { badgeDialog(diary) == null }

        // The server keeps a food streak of two days, to today, and one day's food badge.
        awaitUntil { streakOnServer("food-streak") == 2 to today }
        assertEquals(1, streakOnServer("food-total-badge").first)

        // Me tab, My achievements: the first food badge unlocked; the four-day one a quarter on (badge days count from the day they are logged on).
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        var me: MeFragment? = null
        awaitUntil { me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().singleOrNull()?.takeIf { it.view != null }; me != null }
        me!!.requireView().findViewById<View>(R.id.my_achievements_holder).findViewById<View>(R.id.surfaceLayer).performClick()
        val achievements = launcher.follow() as MyAchievementsActivity
        awaitUntil { progressShown(achievements, Badge.FirstBiter) == 100 }
        assertEquals(25, progressShown(achievements, Badge.SteadyLogger))
    }

    /** The progress (percent) of [badge] on the page, once the page lists it. */
    private fun progressShown(activity: MyAchievementsActivity, badge: Badge): Int? {
        val page = activity.supportFragmentManager.fragments.filterIsInstance<MyAchievementsComposableFragment>().single()
        awaitUntil { nodes(activity.window.decorView).any { text(it) == badge.getName(activity) } }
        val state = ViewModelProvider(page)[MyAchievementsComposableViewModel::class.java].uiStateFlow.value
        return (state.starterBadgeList + state.foodLogBadgeList).first { it.badge == badge }.progress
    }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.measureAndLayoutForTest().let { subtree(view.semanticsOwner.unmergedRootSemanticsNode) }
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun subtree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { subtree(it) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString()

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

    /** The member's streak counter of [type] as the server keeps it: its count and last day. */
    private fun streakOnServer(type: String): Pair<Int, Int> {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        val user = users.values.first { it!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(it) == "stu@example.com" }!!
        val streaks = user.javaClass.getDeclaredField("streaks").apply { isAccessible = true }.get(user) as Map<*, *>
        val counter = streaks[type] as? Map<*, *> ?: return 0 to 0
        return (counter["count"] as Number).toInt() to (counter["lastRecordedDateInt"] as Number).toInt()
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
