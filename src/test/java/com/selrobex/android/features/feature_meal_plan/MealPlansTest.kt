package com.selrobex.android.features.feature_meal_plan

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.features.feature_my_premium.ui.PremiumHomeFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitFragment
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.server.Backend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 41 and 42 from the main screen: a premium member's meal plans, and the published plans he explores and follows. */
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
    fun premiumMemberCreatesAPlan() {
        val home = premiumHome("di@example.com", "di_plans")
        home.requireView().findViewById<View>(R.id.meal_planner_row).performClick()
        val plans = launcher.follow()!! as androidx.fragment.app.FragmentActivity
        settle()
        println("PROBE fragments " + plans.supportFragmentManager.fragments.map { it.javaClass.simpleName + " hidden=" + it.isHidden + " view=" + (it.view != null) })
        val index = awaitFragment<com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerIndexFragment>(plans)
        index.requireView().findViewById<View>(R.id.meal_planner_index_add).performClick()
        val planner = launcher.follow()!! as androidx.fragment.app.FragmentActivity
        val editor = awaitFragment<com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerFragment>(planner)
        println("PROBE planner " + planner.supportFragmentManager.fragments.map { it.javaClass.simpleName })
        addFood(planner, editor, 0, "apple", "Apple")
        addFood(planner, editor, 1, "banana", "Banana")
        println("PROBE plan " + editor.viewModel.mealPlan.anyDayHasEntries())
        planner.findViewById<View>(R.id.subtitle)?.performClick() ?: println("PROBE no subtitle")
        val schedule = launcher.follow()
        println("PROBE schedule " + schedule)
    }

    @Test
    fun premiumMemberFollowsAPublishedPlan() {
        val home = premiumHome("ed@example.com", "ed_follows")
        home.requireView().findViewById<View>(R.id.dietitian_meal_plan_row).performClick()
        val plans = launcher.follow()!! as androidx.fragment.app.FragmentActivity
        val explore = awaitFragment<com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlansExploreFragment>(plans)
        println("PROBE fragments " + plans.supportFragmentManager.fragments.map { it.javaClass.simpleName + " hidden=" + it.isHidden + " view=" + (it.view != null) })
        val list = explore.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.collapsingRecyclerView)
        awaitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        println("PROBE explore rows " + list.adapter!!.itemCount + " " + com.selrobex.android.testing.UserSteps.texts(list))
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.performClick()
        val plan = launcher.follow()!! as androidx.fragment.app.FragmentActivity
        val page = awaitFragment<com.selrobex.android.features.feature_meal_plan.ui.fragments.FSMealPlanFragment>(plan)
        println("PROBE page " + com.selrobex.android.testing.UserSteps.texts(page.requireView()))
        page.requireView().findViewById<View>(R.id.primaryMealPlanRow).performClick()
        awaitUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog() is com.afollestad.materialdialogs.MaterialDialog }
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog)
            .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick()
        awaitUntil { plan.isFinishing }
        println("PROBE collections " + com.selrobex.android.cores.core_entity.domain.MealPlanCollections.getInstance())
    }

    /** Taps the first day of the [row]th meal of the plan's calendar, adds [food] found by [query] from the add-food screen, and closes the meal. */
    private fun addFood(planner: androidx.fragment.app.FragmentActivity, editor: androidx.fragment.app.Fragment, row: Int, query: String, food: String) {
        val list = editor.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_supplements)
        awaitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val cells = (0 until list.adapter!!.itemCount).mapNotNull { position ->
            list.scrollToPosition(position)
            com.selrobex.android.testing.UserSteps.idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(R.id.dayCell0)
        }
        println("PROBE cells " + cells.size)
        cells[row].performClick()
        val dialog = awaitFragment<com.selrobex.android.features.feature_meal_plan.dialogs.MealPlannerEntriesDialog>(planner)
        dialog.requireView().findViewById<View>(R.id.add_food_button).performClick()
        val add = com.selrobex.android.testing.UserSteps.follow(planner) as androidx.fragment.app.FragmentActivity
        val hub = awaitFragment<com.selrobex.android.ui.fragments.FoodJournalAddFragment>(add)
        val search = hub.childFragmentManager.fragments.filterIsInstance<com.selrobex.android.ui.fragments.FoodJournalAddChildSearchFragment>().single()
        val input = search.requireView().findViewById<com.selrobex.android.ui.customviews.CustomSearchInputLayout>(R.id.search_list_search_input).helper.editText
        input.setText(query)
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val searchList = search.requireView().findViewById<android.widget.ListView>(android.R.id.list)
        awaitUntil { (0 until (searchList.adapter?.count ?: 0)).any { food in com.selrobex.android.testing.UserSteps.texts(searchList.adapter.getView(it, null, searchList)).map(String::trim) } }
        val rowView = (0 until searchList.adapter.count).map { searchList.adapter.getView(it, null, searchList) }
            .first { com.selrobex.android.testing.UserSteps.texts(it).firstOrNull()?.trim() == food }
        rowView.findViewById<View>(R.id.check_box_view_multi_add).performClick()
        com.selrobex.android.testing.UserSteps.idle()
        add.findViewById<View>(R.id.custom_action_bar_button).performClick()
        awaitUntil { add.isFinishing }
        println("PROBE dialog " + com.selrobex.android.testing.UserSteps.texts(dialog.requireView()))
        dialog.requireView().findViewById<View>(R.id.dismiss_button).performClick()
        com.selrobex.android.testing.UserSteps.idle()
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
