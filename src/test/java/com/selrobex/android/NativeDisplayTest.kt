package com.selrobex.android

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.displayunits.model.CleverTapDisplayUnit
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.activity.MyAchievementsActivity
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.ReportsFragment
import com.selrobex.server.Backend
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A free member's diary (the main screen's first tab) shows the "diary" campaign of the display units that
 * CleverTap hands the app's marketing helper (started by the main screen's first load), in its native display card; the
 * "me" campaign stays off the diary (the Me page has no place for one). A tap on the card opens its campaign's link, for
 * two campaigns. The test publishes the campaign's units to the CleverTap stand-in, as a marketer would on CleverTap's
 * dashboard.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class NativeDisplayTest {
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
    fun aFreeMemberSeesTheDiaryCampaignInTheDiary() {
        signUp("ada@example.com", "ada_ads")
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        val card = diary.requireView().findViewById<FSNativeDisplayView>(R.id.food_journal_native_display)
        assertEquals(View.GONE, card.visibility)

        publish("spring", "selrobex://my-achievements")
        awaitUntil { card.visibility == View.VISIBLE }
        val shown = ViewModelProvider(main)[NativeDisplayViewModel::class.java].diaryEntries.value
        assertEquals(listOf("diary" to 0, "diary" to 1), shown.keys.sortedBy { it.second })
        assertEquals("spring", shown["diary" to 0]!!.name)
        assertTrue(ViewModelProvider(main)[NativeDisplayViewModel::class.java].meEntries.value.isEmpty())

        // The card on the screen shows the campaign's image; tapped, it opens the place of the campaign's link.
        val image = card.findViewById<ImageView>(R.id.native_display_image)
        awaitUntil { image.drawable != null }
        image.performClick()
        assertEquals(MyAchievementsActivity::class.java, launcher.follow()?.javaClass)
        launcher.back()
        // The next campaign in that slot links to the meal plans: its tap opens them.
        publish("summer", "selrobex://meal-plans")
        awaitUntil { ViewModelProvider(main)[NativeDisplayViewModel::class.java].diaryEntries.value["diary" to 0]?.name == "summer" }
        image.performClick()
        val plans = launcher.follow()!!
        assertEquals(GlobalNavigatorKey.MealPlansExplore.customOrdinal(), plans.intent.getIntExtra("intent_screen_key", -1))
        launcher.back()
        // Reports from the bar (its report), then Food again.
        for (tab in listOf(R.id.secondTabId, R.id.thirdTabId)) {
            main.findViewById<View>(tab).performClick()
            awaitUntil { (main.supportFragmentManager.fragments.filterIsInstance<ReportsFragment>().singleOrNull { it.isVisible } != null) == (tab == R.id.secondTabId) && diary.isVisible == (tab == R.id.thirdTabId) }
        }
        val reports = main.supportFragmentManager.fragments.filterIsInstance<ReportsFragment>().single()
        fun loaded() = shadowOf(reports.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl.orEmpty()
        assertTrue(loaded(), loaded().contains("pa=memrpt"))
        // A campaign that links to the goals: its tap shows the Reports tab, selected, on the goals page, in place of the diary (it kept
        // the report, the goals flag left on the main screen's intent); then one that links to the reports shows the report.
        for ((name, link, page) in listOf(Triple("autumn", "selrobex://goals", "pa=memgoals"), Triple("winter", "selrobex://reports", "pa=memrpt"))) {
            publish(name, link)
            awaitUntil { ViewModelProvider(main)[NativeDisplayViewModel::class.java].diaryEntries.value["diary" to 0]?.name == name && diary.isVisible }
            image.performClick()
            assertEquals(main, launcher.follow())
            runCatching { awaitUntil { reports.isVisible && loaded().contains(page) } }
            assertTrue("$name: " + loaded(), reports.isVisible && loaded().contains(page))
            assertEquals(R.id.secondTabId, main.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId)
            assertFalse(diary.isVisible)
            main.findViewById<View>(R.id.thirdTabId).performClick()
        }
    }

    /** Publishes the diary's campaigns to the CleverTap stand-in, as a marketer would: [name] with [link] in the card's slot, another in slot 1. */
    private fun publish(name: String, link: String) {
        val image = "android.resource://${context.packageName}/drawable/access_key"
        val diaryCampaigns = JSONArray()
            .put(JSONObject().put("position", 0).put("name", name).put("lightImageUrl", image).put("link", link))
            .put(JSONObject().put("position", 1).put("name", "other slot").put("lightImageUrl", image))
        val unit = CleverTapDisplayUnit.toDisplayUnit(
            JSONObject().put("wzrk_id", "unit-$name").put("type", "custom-key-value").put("content", JSONArray())
                .put("custom_kv", JSONObject().put("diary", diaryCampaigns.toString()).put("me", JSONArray().toString()))
        )
        CleverTapAPI.getDefaultInstance(context).publishDisplayUnits(listOf(unit))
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
}
