package com.selrobex.android.features.feature_meal_plan

import android.content.Context
import android.view.View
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
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_network.api.CredentialsApi
import android.view.inputmethod.EditorInfo
import android.widget.ListView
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
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.texts
import com.selrobex.android.ui.activity.MealPlanActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.server.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job 42 from the main screen: a premium member explores the published meal plans and follows one. */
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

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val plan = launcher.follow() as MealPlanActivity
        val page = awaitFragment<FSMealPlanFragment>(plan)
        assertTrue(texts(page.requireView()).toString(), texts(page.requireView()).any { it.endsWith("calories") })
        // Use this plan, confirmed: the server copies it to the member, and the app keeps it with its days.
        page.requireView().findViewById<View>(R.id.primaryMealPlanRow).performClick()
        awaitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        awaitUntil { plan.isFinishing }
        val followed = MealPlanCollections.getInstance().buildOverviews(context, emptyList(), 2000).single()
        assertTrue(followed.mealPlan!!.anyDayHasEntries())
        assertTrue(!followed.getName().isNullOrEmpty())
    }

    @Test
    fun premiumMemberPlansTwoMealsAndSchedulesThePlan() {
        val home = premiumHome("di@example.com", "di_plans")
        home.requireView().findViewById<View>(R.id.meal_planner_row).performClick()
        val plans = launcher.follow() as FragmentActivity
        val index = awaitFragment<MealPlannerIndexFragment>(plans)
        index.requireView().findViewById<View>(R.id.meal_planner_index_add).performClick()
        val planner = launcher.follow() as FragmentActivity
        val editor = awaitFragment<MealPlannerFragment>(planner)
        addFood(planner, editor, 0, "apple", "Apple")
        addFood(planner, editor, 1, "banana", "Banana")
        assertTrue(editor.viewModel.mealPlan.anyDayHasEntries())
    }

    /** Taps the first day of the [row]th meal of the plan's calendar, adds [food] found by [query] from the add-food screen, and closes the meal. */
    private fun addFood(planner: FragmentActivity, editor: MealPlannerFragment, row: Int, query: String, food: String) {
        val list = editor.requireView().findViewById<RecyclerView>(R.id.rv_supplements)
        awaitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val cells = (0 until list.adapter!!.itemCount).mapNotNull { position ->
            list.scrollToPosition(position)
            idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(R.id.dayCell0)
        }
        cells[row].performClick()
        val dialog = awaitFragment<MealPlannerEntriesDialog>(planner)
        dialog.requireView().findViewById<View>(R.id.add_food_button).performClick()
        val add = launcher.follow() as FragmentActivity
        val hub = awaitFragment<FoodJournalAddFragment>(add)
        val search = hub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        val input = search.requireView().findViewById<CustomSearchInputLayout>(R.id.search_list_search_input).helper.editText
        input.setText(query)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.requireView().findViewById<ListView>(android.R.id.list)
        fun row(): View? = (0 until (results.adapter?.count ?: 0)).map { results.adapter.getView(it, null, results) }.firstOrNull { texts(it).firstOrNull()?.trim() == food }
        awaitUntil { row() != null }
        row()!!.findViewById<View>(R.id.check_box_view_multi_add).performClick()
        idle()
        add.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertTrue(launcher.follow() === planner)
        awaitUntil { food in texts(dialog.requireView()).map(String::trim) }
        dialog.requireView().findViewById<View>(R.id.dismiss_button).performClick()
        idle()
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
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        val user = users.values.first { it!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(it) == email }!!
        user.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(user, true)
    }
}
