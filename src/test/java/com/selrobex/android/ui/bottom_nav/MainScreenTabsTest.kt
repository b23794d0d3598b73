/*
 * Drives the real main activity under Robolectric against a local Backend that runs only for the
 * length of each test. A member signs up through the credentials API, then each bottom tab is
 * clicked and the shown fragment and its container are checked. The premium tab's sheet is caught
 * and closed, and add food is opened through the navigator registry. The started intent is
 * captured and built into the next activity. Work posted to the main thread runs only when the
 * paused looper is advanced, which idle and the sign-up loop do in timed steps.
 */
package com.selrobex.android.ui.bottom_nav

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.R
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.fragments.ChildFragmentBottomSheet
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.FoodJournalAddChildSearchFragment
import com.selrobex.android.ui.fragments.FoodJournalAddFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.ReportsFragment
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.features.feature_community.ui.fragments.NewsFeedFragment
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A signed-up member taps each tab of the main screen and opens add food from it: each screen comes up
 * with the views its layout gives it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class MainScreenTabsTest {
    /**
     * Started before and stopped after each test, so the default port is free again for the next
     * one.
     */
    private lateinit var backend: Backend

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
    }

    @After
    fun stopServer() {
        backend.stop()
        // Robolectric creates the app again for the next test but keeps static state: let it set Picasso's singleton again.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun tabsAndAddFoodOpen() {
        signUp()
        // setup() takes the activity through create, start and resume; idle then lets its posted
        // fragment work finish.
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        idle()

        tap(main, R.id.firstTabId)
        assertShown<NewsFeedFragment>(main, R.id.fragmentContainer)
        tap(main, R.id.secondTabId)
        assertShown<ReportsFragment>(main, R.id.fragmentContainer)
        tap(main, R.id.thirdTabId)
        assertShown<FoodJournalFragment>(main, R.id.fragmentContainer)
        tap(main, R.id.fourthTabId)
        // The member tab's fragment sits in R.id.root_view, not fragmentContainer, and assertShown
        // checks that container id.
        assertShown<MeFragment>(main, R.id.root_view)
        // Not premium: the premium tab offers premium in a sheet and stays unselected. The sheet's animation
        // never ends, which a paused looper would run for ever: the sheet is closed as soon as it is added.
        main.findViewById<View>(R.id.fifthTabId).performClick()
        var sheet: Fragment? = null
        // At most 100 single tasks run, one at a time. Once the sheet is found, the remaining
        // rounds do nothing, and if it never appears the assertion below fails instead of looping.
        repeat(100) {
            if (sheet == null) {
                shadowOf(Looper.getMainLooper()).runOneTask()
                sheet = main.supportFragmentManager.findFragmentByTag("FSComposableBottomSheetDialog")
            }
        }
        assertTrue("no premium sheet", sheet is ChildFragmentBottomSheet)
        (sheet as ChildFragmentBottomSheet).dismissAllowingStateLoss()
        idle()
        // The tab left selected is the member tab tapped before the premium tab.
        assertEquals(R.id.fourthTabId, main.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId)

        // Robolectric records the started intent instead of launching it; the next line reads it
        // back to build the add-food activity.
        main.launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodJournalAdd),
            Intent().putExtra("foods_meal_type", 1),
        )
        val addFood = Robolectric.buildActivity(FoodJournalAddActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        val hub = addFood.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // A non-null view means the add-food fragment has already created its views.
        assertTrue("add food not shown: $hub", hub is FoodJournalAddFragment && hub.view != null)
        val tabs = hub!!.requireView().findViewById<HorizontalScrollView>(R.id.food_journal_add_indicator).getChildAt(0) as ViewGroup
        // The indicator's only child holds one TextView per tab, in display order.
        assertEquals(listOf("Search", "Recently eaten", "Saved meals", "Recipes"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        // single() fails if no search child fragment, or more than one, is attached.
        val search = hub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        assertNotNull(search.requireView().findViewById<ListView>(android.R.id.list))
        assertNotNull(search.requireView().findViewById<View>(R.id.search_list_search_input))
        assertNotNull(addFood.supportActionBar?.customView?.findViewById<View>(R.id.custom_action_bar_button))
    }

    /** The tab's fragment is the one shown, in the container its tab puts it in. */
    private inline fun <reified T : Fragment> assertShown(main: BottomNavigationActivity, containerId: Int) {
        // singleOrNull with a predicate gives null when none or more than one fragment of type T
        // is visible and resumed, so either case fails the next assertion.
        val shown = main.supportFragmentManager.fragments.filterIsInstance<T>().singleOrNull { !it.isHidden && it.isResumed }
        assertNotNull("${T::class.simpleName} not shown: ${main.supportFragmentManager.fragments}", shown)
        // A fragment's id is the id of the container view it was added to.
        assertEquals(containerId, shown!!.id)
    }

    private fun tap(main: BottomNavigationActivity, tabId: Int) {
        main.findViewById<View>(tabId).performClick()
        idle()
    }

    private fun idle() {
        // Twenty rounds of 50 ms move the looper clock about one second. The real sleeps give
        // background threads time to post their results.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The sign-up call posts work to the main thread, which a paused Robolectric looper runs only when idled. */
    private fun signUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Sign-up runs on the IO dispatcher so this thread stays free to advance the main looper
        // the call posts to.
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(
                    arrayOf("email", "bo@example.com"), arrayOf("memberName", "bo_tabs"),
                    arrayOf("password", "secret12"), arrayOf("countryCode", "US"),
                ),
            )
        }
        // There is no deadline: a sign-up that never completes keeps the test looping.
        while (!signUp.isCompleted) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        // await rethrows any failure from onBoard, and the result must report the account as
        // linked.
        assertTrue(runBlocking { signUp.await() }.isLinked)
    }
}
