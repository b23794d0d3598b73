package com.selrobex.android.ui.bottom_nav

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.R
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A signed-up member starts the app from the launcher and lands on the main screen on the food diary, its
 * default tab: the selected day from the server, moved with the date switcher.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class MainScreenTest {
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
        backend.stop()
        launcher.close()
    }

    @Test
    fun signedInMemberSeesTheDiaryDayFromTheServer() {
        // Ann's sign-up answers (a woman of 40, 165 cm, 70 kg, low activity, losing half a pound a week) give her target, 1634 kcal.
        signUp("ann@example.com", "ann_diary", arrayOf("gender", "0"), arrayOf("ageInYears", "40"), arrayOf("heightCm", "165"),
            arrayOf("currentWeightKg", "70"), arrayOf("activityLevel", "2"), arrayOf("goal", "4"))
        // Yesterday three foods were logged on the server (from another device), through its diary save as the app sends it.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        val yesterdayInt = Utils.toDateInt(yesterday)
        logOnServer(
            context, yesterdayInt,
            """{"recipeid":1,"recipeportionid":11,"portionamount":1,"meal":1,"name":"Apple","servingDescription":"1 medium"}""",
            """{"recipeid":2,"recipeportionid":21,"portionamount":1,"meal":2,"name":"Banana","servingDescription":"1 medium"}""",
            """{"recipeid":28,"recipeportionid":281,"portionamount":1,"meal":${MealType.Dinner.localOrdinal},"name":"Almonds","servingDescription":"1 oz"}""",
        )

        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val diary = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        assertTrue("diary tab not shown: $diary", diary is FoodJournalFragment && !diary.isHidden && diary.isResumed)
        assertEquals(R.id.thirdTabId, activity.findViewById<BottomNavigationView>(R.id.navigation_view)!!.selectedItemId)
        diary as FoodJournalFragment

        // Today: nothing logged, so each meal says it is empty and nothing is consumed.
        awaitDay(diary, Utils.getTodayDateInt())
        val emptyMeals = listOf(MealType.Breakfast, MealType.Lunch).map {
            context.getString(R.string.food_journal_empty_meal, runBlocking { it.toString(context) }.lowercase())
        }
        assertTrue(shownTexts(diary).toString(), shownTexts(diary).containsAll(emptyMeals))
        assertEquals("0", diary.consumedValue!!.text.toString())
        assertEquals(0, diary.headerRdiImage!!.drawable.level)
        assertEquals("1634", diary.summaryTypeRemainingValue!!.text.toString())

        // The date switcher moves to yesterday: its meals hold the server's three foods, with the day's totals and RDI bar.
        diary.newDateNavigation!!.onDayClick(CalendarDay(yesterday))
        awaitDay(diary, yesterdayInt)
        val shown = shownTexts(diary)
        assertTrue(shown.toString(), shown.containsAll(listOf("Apple", "Banana", "Almonds", context.getString(R.string.food_journal_total, "3"))))
        // Each meal's heading: a meal that holds a food shows its count, an empty one says that it, not another meal, is empty.
        val headings = headings(diary)
        for ((meal, count) in listOf(MealType.Breakfast to "(1)", MealType.Lunch to "(1)", MealType.Dinner to "(1)", MealType.Other to "")) {
            val name = runBlocking { meal.toString(context) }
            val empty = if (count == "") context.getString(R.string.food_journal_empty_meal, name.lowercase()) else null
            assertEquals(headings.toString(), count to empty, headings[name])
        }
        assertEquals("362", diary.consumedValue!!.text.toString())
        // 94.64 + 105.02 + 162.12 kcal of the member's RDI of 1634 fills the bar (level 10000 when full) to 2214, leaves 1272 kcal,
        // and the header sums the RDI column (its third): each food's share of it (95, 105 and 162 kcal: 6, 6 and 10 %), 22 % in all.
        assertEquals(2214, diary.headerRdiImage!!.drawable.level)
        assertEquals("1272", diary.summaryTypeRemainingValue!!.text.toString())
        assertEquals("22", diary.headerValueC!!.text.toString())
        // The diary keeps the fetched day in its local store.
        assertEquals(listOf("Apple", "Banana", "Almonds"), RecipeJournalDay.getDay(context, yesterdayInt)!!.entries2.map { it.getName() })

        // And back to today, empty again.
        diary.newDateNavigation!!.onDayClick(CalendarDay(Calendar.getInstance()))
        awaitDay(diary, Utils.getTodayDateInt())
        assertFalse(shownTexts(diary).contains("Apple"))
        assertEquals("0", diary.consumedValue!!.text.toString())
        assertNull("left the main screen", shadowOf(activity).nextStartedActivity)
    }

    /** For a member: the launcher opens the main screen on today's diary, Back leaves the app, and a relaunch opens it again. */
    @Test
    fun signedInMemberStartsOnTheDiaryTab() {
        signUp("kim@example.com", "kim_starts")
        fun diaryTab(shown: Activity): FoodJournalFragment {
            assertEquals(BottomNavigationActivity::class.java, shown.javaClass)
            assertEquals(R.id.thirdTabId, shown.findViewById<BottomNavigationView>(R.id.navigation_view)!!.selectedItemId)
            return (shown as BottomNavigationActivity).supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        }
        // Today three foods are on the server (another device logged them): the new start's diary shows each once.
        logOnServer(
            context, Utils.getTodayDateInt(),
            """{"recipeid":7,"recipeportionid":71,"portionamount":2,"meal":1,"name":"Egg, boiled","servingDescription":"1 large"}""",
            """{"recipeid":17,"recipeportionid":171,"portionamount":1,"meal":2,"name":"Chicken breast, roasted","servingDescription":"1 breast"}""",
            """{"recipeid":14,"recipeportionid":141,"portionamount":1,"meal":2,"name":"White rice, cooked","servingDescription":"1 cup"}""",
        )
        fun showsTodayOnce(diary: FoodJournalFragment) {
            awaitDay(diary, Utils.getTodayDateInt())
            val shown = shownTexts(diary)
            assertTrue(shown.toString(), shown.containsAll(listOf("(1)", "(2)", context.getString(R.string.food_journal_total, "3"))))
            assertEquals(3, RecipeJournalDay.getDay(context, Utils.getTodayDateInt())!!.entries2.size)
        }
        showsTodayOnce(diaryTab(launcher.launch()))
        assertNull("left the main screen", launcher.follow(2_000))

        // The launcher activity finished once it routed: Back leaves the app, which goes to the background.
        assertNull(launcher.back())
        showsTodayOnce(diaryTab(launcher.launch()))
    }

    private fun signUp(email: String, name: String, vararg answers: Array<String?>) = assertTrue(await {
        CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
            context,
            listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US"), *answers),
        )
    }.isLinked)

    /** Runs [block] off the main thread: the app's calls post to the main thread, which a paused Robolectric looper runs only when idled. */
    private fun <T> await(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        awaitUntil { job.isCompleted }
        return runBlocking { job.await() }
    }

    /** Posts the entries to the server's diary save for [dateInt], signed in as the stored member. */
    private fun logOnServer(context: Context, dateInt: Int, vararg entries: String) {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val url = backend.url("BULK_UPDATE_ENTRIES") +
            "?c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}"
        val connection = URI(url).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use {
            it.write("""{"recordedDate":$dateInt,"recipes":[${entries.joinToString(",")}],"deletes":[]}""".toByteArray())
        }
        assertEquals(200, connection.responseCode)
    }

    /** Idles the main looper until the diary shows the day of [dateInt]. */
    private fun awaitDay(diary: FoodJournalFragment, dateInt: Int) = awaitUntil {
        val list = diary.food_journal_new_body!!
        (list.adapter as FoodJournalAdapter).day?.dateInt == dateInt && list.childCount > 0 && !list.hasPendingAdapterUpdates()
    }

    private fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of the diary list's rows once they stop changing: rows bind off the main thread. */
    private fun shownTexts(diary: FoodJournalFragment): List<String> {
        var previous: List<String>? = null
        awaitUntil { rowTexts(diary).let { texts -> (texts == previous).also { previous = texts } } }
        return previous!!
    }

    /** The texts of the diary list's rows, each row brought on screen in turn. */
    private fun rowTexts(diary: FoodJournalFragment): List<String> {
        val list = diary.food_journal_new_body!!
        val texts = ArrayList<String>()
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            collectTexts(row, texts)
        }
        return texts
    }

    /**
     * Each heading row's meal name, with its count and the empty-meal text it shows (null when hidden), as the row shows
     * when the list lays it out, scrolled back from the end: a row that another meal's heading showed before is reused.
     */
    private fun headings(diary: FoodJournalFragment): Map<String, Pair<String, String?>> {
        val list = diary.food_journal_new_body!!
        val headings = HashMap<String, Pair<String, String?>>()
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
            list.layout(list.left, list.top, list.right, list.bottom)
            val row = (list.findViewHolderForAdapterPosition(position) as? FoodJournalAdapter.HeadingViewHolder)?.itemView ?: continue
            val empty = row.findViewById<TextView>(R.id.food_journal_heading_row_none)
            headings[row.findViewById<TextView>(R.id.food_journal_heading_row_title).text.toString()] =
                row.findViewById<TextView>(R.id.food_journal_heading_row_group_size).text.toString() to empty.text.toString().takeIf { empty.visibility == View.VISIBLE }
        }
        return headings
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
