package com.selrobex.android.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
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
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.activity.FoodInfoActivity
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.ui.fragments.FoodJournalAddChildSearchFragment
import com.selrobex.android.ui.fragments.FoodJournalAddFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.util.Utils
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.idle
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.signOutAndSignIn
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.server.Backend
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.LocalDate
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
import org.robolectric.shadows.ShadowBroadcastPendingResult
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * A member places the home-screen widgets: each shows today's calories as the diary has them, from the foods logged in the
 * app (from the shortcuts widget's add-food button), the energy-details widget the day's carbohydrate, fat and protein by their
 * share of the energy; placed before, the widgets follow each food logged while the app is in the background, each entry
 * edited on its food page and one swiped open onto its Delete on the diary, and the buttons open the app where they say. After a
 * Logout, the start screen's widgets show none of the member's day, and the next member's week graph draws her own week.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class HomeScreenWidgetTest {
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
    fun widgetsShowTodaysCaloriesAndMacrosFollowTheDiaryAndOpenTheApp() {
        // Kim, and then Wes, each logged another day of this week (one of this month) on their own device: Kim 4 cups of white rice
        // (822 kcal), Wes 2 oz of almonds (324 kcal).
        val week = (0 until 7).map { Utils.getTodayDateInt() - (LocalDate.now().dayOfWeek.value - 1) + it }
        val other = week.indexOfFirst { it != Utils.getTodayDateInt() && LocalDate.ofEpochDay(it.toLong()).month == LocalDate.now().month }
        signUp("kim@example.com", "kim_next")
        logOnServer(week[other], """{"recipeid":14,"recipeportionid":141,"portionamount":4,"meal":2,"name":"White rice, cooked","servingDescription":"1 cup"}""")
        signUp("wes@example.com", "wes_widget")
        logOnServer(week[other], """{"recipeid":28,"recipeportionid":281,"portionamount":2,"meal":1,"name":"Almonds","servingDescription":"1 oz"}""")
        assertTrue(launcher.launch() is BottomNavigationActivity)
        launcher.home()

        // The home screen's widget host places the widgets: it binds an id to each provider, and Android sends that provider ENABLED
        // and UPDATE; Glance draws into the host's view (Robolectric's). Nothing is logged today yet.
        place(ShortcutsWidgetReceiver(), SHORTCUTS)
        place(SmallWidgetReceiver(), SMALL)
        place(EnergyDetailsWidgetReceiver(), ENERGY)
        place(LinearGraphWidgetReceiver(), GRAPH)
        awaitShown(SHORTCUTS) { "0" in it }

        // The shortcuts widget's add-food button opens the app's add-food screen: a baked salmon fillet (366.68 kcal) and a Greek
        // yogurt (100.3 kcal), checked in the search, are logged. With the app in the background, the widgets draw the day as the
        // diary has it: 467 of 2000 kcal, of which carbohydrate 24.5, fat 204.8 and protein 226.7 kcal.
        logThroughTheApp("salmon" to "Salmon, baked", "greek" to "Greek yogurt, plain")
        launcher.home()
        val goal = "/2000 " + context.getString(R.string.energyMeasureDefaultShort)
        assertEquals(listOf("467", goal), awaitShown(SMALL) { "467" in it })
        assertEquals(listOf("467", goal, "5%", "45%", "50%"), macros(awaitShown(ENERGY) { "467" in it }))
        awaitShown(SHORTCUTS) { "467" in it }

        // A banana (105.02 kcal) logged too: the widgets follow, 572 kcal, of which carbohydrate 132.1, fat 207.9 and protein 231.9 kcal.
        logThroughTheApp("banana" to "Banana")
        launcher.home()
        assertEquals(listOf("572", goal), awaitShown(SMALL) { "572" in it })
        assertEquals(listOf("572", goal, "23%", "36%", "41%"), macros(awaitShown(ENERGY) { "572" in it }))
        awaitShown(SHORTCUTS) { "572" in it }

        // Its buttons: scan a barcode opens the camera screen over the main screen; the ring opens the diary.
        val scan = tap(SHORTCUTS, R.id.scan_barcode).single { it.intent.getIntExtra("intent_screen_key", -1) == GlobalNavigatorKey.FoodImageCaptureCompose.customOrdinal() }
        assertTrue(scan.intent.getBooleanExtra("others_is_barcode_first", false))
        val diary = tap(SHORTCUTS, R.id.root).filterIsInstance<BottomNavigationActivity>().single()
        assertEquals(R.id.thirdTabId, diary.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId)
        // The Me tab, opened there, shows the day's food; it follows the edits below.
        diary.findViewById<View>(R.id.fourthTabId).performClick()
        awaitUntil { meFood(diary) == "572 " + context.getString(R.string.caloriesLabel) }
        diary.findViewById<View>(R.id.thirdTabId).performClick()

        // On the diary, entries edited on their food page: the banana to 2 (677 kcal, of which carbohydrate 239.7, fat 211.1 and
        // protein 237.1 kcal), then the Greek yogurt to 2 (778 kcal, the entries kept to the whole kcal: 367 + 210 + 201; 264.2,
        // 217.2 and 306.5 kcal); the widgets follow each edit. First the widgets' refresh queued as the app came to the front runs
        // (its work waits on the main thread's clock), so that it doesn't draw the first edit.
        val quiet = System.currentTimeMillis() + 3_000
        awaitUntil { System.currentTimeMillis() > quiet }
        val main = editOnTheFoodPage(diary, "Banana", "2")
        assertEquals(listOf("677", goal, "35%", "31%", "34%"), macros(awaitShown(ENERGY) { "677" in it }))
        awaitUntil { meFood(main) == "677 " + context.getString(R.string.caloriesLabel) }
        editOnTheFoodPage(main, "Greek yogurt, plain", "2")
        launcher.home()
        assertEquals(listOf("778", goal), awaitShown(SMALL) { "778" in it })
        assertEquals(listOf("778", goal, "33%", "28%", "39%"), macros(awaitShown(ENERGY) { "778" in it }))
        awaitShown(SHORTCUTS) { "778" in it }
        assertEquals(listOf(1.0, 2.0, 2.0), RecipeJournalDay.getDay(context, Utils.getTodayDateInt())!!.entries2.map { it.portionAmount }.sorted())

        // Back on the diary (its refresh on coming to the front run first), the banana's row swiped open onto its Delete: the Me
        // tab and the widgets follow, 568 kcal (367 + 201; 49.0, 210.8 and 296.1 kcal), also after Home.
        val front = launcher.bringToFront() as BottomNavigationActivity
        val calm = System.currentTimeMillis() + 3_000
        awaitUntil { System.currentTimeMillis() > calm }
        swipeOpen(row(front, "Banana").itemView)
        awaitUntil { RecipeJournalDay.getDay(context, Utils.getTodayDateInt())!!.entries2.size == 2 }
        awaitUntil { meFood(front) == "568 " + context.getString(R.string.caloriesLabel) }
        launcher.home()
        assertEquals(listOf("568", goal), awaitShown(SMALL) { "568" in it })
        assertEquals(listOf("568", goal, "9%", "38%", "53%"), macros(awaitShown(ENERGY) { "568" in it }))
        awaitShown(SHORTCUTS) { "568" in it }

        // Wes logs out: on the start screen no widget shows his day any more; Kim signs in next.
        signOutAndSignIn(launcher, launcher.bringToFront(), "kim_next", atStart = {
            listOf(SMALL, ENERGY, SHORTCUTS).forEach { widget -> awaitShown(widget) { "568" !in it } }
        })
        // Kim's week graph draws her day (822 of 2000 kcal, a bar of 26 dp), not Wes's (324 kcal, 10 dp).
        launcher.home()
        awaitBars { it[other] == 26 }
    }

    /** A finger drags the row's surface to the start past its Delete (88 dp) and lifts. */
    private fun swipeOpen(row: View) {
        val start = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to .5f, MotionEvent.ACTION_MOVE to .45f, MotionEvent.ACTION_MOVE to .3f, MotionEvent.ACTION_MOVE to .1f,
            MotionEvent.ACTION_MOVE to -.2f, MotionEvent.ACTION_UP to -.2f).forEachIndexed { i, (action, x) ->
            row.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * i, action, x * row.width, row.height / 2f, 0))
        }
        idle()
    }

    /** The day's food on [main]'s Me tab. */
    private fun meFood(main: BottomNavigationActivity) = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().singleOrNull()
        ?.view?.findViewById<TextView>(R.id.news_feed_dashboard_food_text)?.text?.toString()

    /** The diary's row of [food], scrolled into view. */
    private fun row(main: BottomNavigationActivity, food: String): FoodJournalAdapter.FoodItemViewHolder {
        val list = main.supportFragmentManager.fragments.filterIsInstance<FoodJournalFragment>().single().food_journal_new_body!!
        var row: FoodJournalAdapter.FoodItemViewHolder? = null
        awaitUntil {
            row = (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                list.scrollToPosition(position)
                idle()
                (list.findViewHolderForAdapterPosition(position) as? FoodJournalAdapter.FoodItemViewHolder)
                    ?.takeIf { it.itemView.findViewById<TextView>(R.id.food_journal_item_row_title).text.toString() == food }
            }
            row != null
        }
        return row!!
    }

    /** The diary's row of [food] opens its food page, where the amount is set to [amount] and saved; the diary comes back. */
    private fun editOnTheFoodPage(main: BottomNavigationActivity, food: String, amount: String): BottomNavigationActivity {
        row(main, food).rowView.performClick()
        val page = launcher.follow() as FoodInfoActivity
        awaitUntil { page.findViewById<TextView>(R.id.calories_tv)?.text?.isNotEmpty() == true }
        page.findViewById<EditText>(R.id.portions_count_et).setText(amount)
        idle()
        page.findViewById<View>(R.id.fem_save_btn).performClick()
        awaitUntil { page.isFinishing }
        return launcher.follow() as BottomNavigationActivity
    }

    /** The shortcuts widget's add food: each food that a search (first) finds (second) is checked, and Done logs them. */
    private fun logThroughTheApp(vararg foods: Pair<String, String>) {
        val add = tap(SHORTCUTS, R.id.go_diary).filterIsInstance<FoodJournalAddActivity>().single()
        val search = (add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment)
            .childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        foods.forEach { (text, food) ->
            search(search, text)
            check(search, food)
        }
        add.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertTrue(launcher.follow() is BottomNavigationActivity)
    }

    /** The energy-details widget's total, goal and carbohydrate, fat and protein percentages. */
    private fun macros(shown: List<String>) = shown.filter { it.all(Char::isDigit) || it.startsWith("/") || it.endsWith("%") }

    /** The widget host places the widget of [receiver]'s provider under [id]. */
    private fun place(receiver: BaseWidgetReceiver, id: Int) {
        val provider = ComponentName(context, receiver.javaClass)
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        manager.addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider })
        manager.bindAppWidgetId(id, provider)
        deliver(receiver, Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider))
        deliver(receiver, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
    }

    private fun search(search: FoodJournalAddChildSearchFragment, text: String) {
        val input = search.requireView().findViewById<CustomSearchInputLayout>(R.id.search_list_search_input).helper.editText
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitUntil { rows(search).any { it.firstOrNull()?.trim()?.lowercase()?.startsWith(text) == true } }
    }

    /** Ticks the row of [food] in the search list. */
    private fun check(search: FoodJournalAddChildSearchFragment, food: String) {
        val list = search.requireView().findViewById<ListView>(android.R.id.list)
        val row = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }.first { texts(it).firstOrNull()?.trim() == food }
        row.findViewById<CheckBox>(R.id.check_box_view_multi_add).performClick()
        awaitUntil { true }
    }

    private fun rows(search: FoodJournalAddChildSearchFragment): List<List<String>> {
        val list = search.requireView().findViewById<ListView>(android.R.id.list)
        return (0 until (list.adapter?.count ?: 0)).map { texts(list.adapter.getView(it, null, list)) }
    }

    private fun texts(view: View): List<String> =
        if (view is android.widget.TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString())
        else if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    /** Taps the control [id] of widget [widget]: its pending intent starts the app, which shows these screens. */
    private fun tap(widget: Int, id: Int): List<android.app.Activity> {
        widgetView(widget)!!.findViewById<View>(id).performClick()
        awaitUntil { true }
        val shown = arrayListOf(launcher.open(launcher.startedFromApp()!!))
        while (true) shown += launcher.follow(3_000) ?: break
        return shown
    }

    /** Android's delivery of a broadcast to the one receiver it names (with the pending result that its goAsync takes). */
    private fun deliver(receiver: BaseWidgetReceiver, intent: Intent) = receiver.run {
        setPendingResult(
            ReflectionHelpers.callStaticMethod<BroadcastReceiver.PendingResult>(
                ShadowBroadcastPendingResult::class.java, "create", ClassParameter.from(Int::class.java, 0),
                ClassParameter.from(String::class.java, null), ClassParameter.from(Bundle::class.java, null), ClassParameter.from(Boolean::class.java, false),
            ),
        )
        onReceive(context, intent)
    }

    private fun widgetView(widget: Int): View? = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget)

    /** The week graph's bars, Monday to Sunday: each bar's height in dp where it draws a day's food, else 0. */
    private fun awaitBars(done: (List<Int>) -> Boolean) {
        fun images(v: View): List<android.widget.ImageView> = if (v is android.widget.ImageView) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { images(g.getChildAt(it)) } }.orEmpty()
        fun res(image: android.widget.ImageView) = image.drawable?.let { shadowOf(it).createdFromResId }
        var shown = emptyList<Int>()
        runCatching { awaitUntil {
            val bars = widgetView(GRAPH)?.let(::images).orEmpty().filter { res(it) in listOf(R.drawable.widged_linear_graph_gradient, R.drawable.widged_linear_graph_empty) }
            shown = bars.map { if (res(it) == R.drawable.widged_linear_graph_gradient) (it.layoutParams.height / context.resources.displayMetrics.density).toInt() else 0 }
            shown.size == 7 && done(shown)
        } }.onFailure { throw AssertionError("the week graph draws $shown", it) }
    }

    /** Logs the entries on the server's diary for [dateInt], as the stored member on another device. */
    private fun logOnServer(dateInt: Int, vararg entries: String) {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val connection = URI(backend.url("BULK_UPDATE_ENTRIES") + "?c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}")
            .toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"recordedDate":$dateInt,"recipes":[${entries.joinToString(",")}],"deletes":[]}""".toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    private fun awaitShown(widget: Int, done: (List<String>) -> Boolean): List<String> {
        var shown = emptyList<String>()
        runCatching { awaitUntil { widgetView(widget)?.let { widgetTexts(it) }.orEmpty().also { shown = it }.let(done) } }
            .onFailure { throw AssertionError("widget $widget shows $shown", it) }
        return shown
    }

    /** The texts the widget shows (the host's view is on no window, so visibility is read view by view). */
    private fun widgetTexts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is android.widget.TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { widgetTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun signUp(email: String, name: String) = assertTrue(onIo {
        CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
            context,
            listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
        )
    }.isLinked)

    private companion object {
        const val SHORTCUTS = 17
        const val SMALL = 18
        const val ENERGY = 19
        const val GRAPH = 20
    }
}
