package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.dialogs.MealTypeChooseDialog
import com.selrobex.android.newfoodsearch.BaseBottomSheetDialogFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.activity.FoodInfoActivity
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.server.Backend
import java.net.HttpURLConnection
import java.net.URL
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The food page and the diary entry's edits, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class FoodInfoFragmentTest {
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

    /** A food opened by the deep link shows its brand and the nutrition of the serving picked, and is logged to the meal chosen. */
    @Test
    fun foodFromDeepLinkIsLoggedAtTheServingPickedToTheMealChosen() {
        signUp("ann_food")
        val bar = openDeepLink(46)
        assertEquals("Protein bar, chocolate", bar.text(R.id.food_name_tv))
        assertEquals("Acme Foods", bar.text(R.id.brand_name_tv))
        assertEquals("228", bar.text(R.id.calories_tv)) // one 60 g bar of 380 kcal per 100 g

        val apple = openDeepLink(1)
        assertEquals("Apple", apple.text(R.id.food_name_tv))
        assertEquals("95", apple.text(R.id.calories_tv)) // its default serving, one medium apple of 182 g
        apple.findViewById<Spinner>(R.id.serving_type).setSelection(1) // 1 cup sliced, 109 g
        val amount = apple.findViewById<EditText>(R.id.portions_count_et)
        amount.setText("0")
        idle()
        assertEquals(context.getString(R.string.food_details_serving_not_a_number), ShadowToast.getTextOfLatestToast())
        assertFalse(apple.findViewById<TextView>(R.id.fem_save_btn).isEnabled)
        amount.setText("2")
        idleUntil { apple.text(R.id.calories_tv) == "113" } // two cups sliced
        chooseMeal(apple, MealType.Lunch)
        apple.findViewById<TextView>(R.id.fem_save_btn).performClick()
        idleUntil { apple.isFinishing }

        val entry = RecipeJournalDay.getDay(context, today())!!.entries2.single()
        assertEquals(listOf(1L, 12L, 2.0, MealType.Lunch as Any), listOf(entry.recipeID, entry.recipePortionID, entry.portionAmount, entry.meal))
        // Uploaded: the server's diary holds it, and the local entry is marked as synced.
        idleUntil { serverEntries().size == 1 && RecipeJournalEntry.loadEntryById(context, entry.id)!!.stateFlag == RecipeJournalEntry.StateFlag.Live }
        assertEquals(listOf("1", "12", "2.0"), serverEntries().single().let { listOf(it["recipeid"], it["recipePortionID"], it["portionAmount"]) })
    }

    /** A food opened with no serving gets its default serving: the entry's serving text and nutrition are of that serving. */
    @Test
    fun foodOpenedWithoutServingGetsItsDefaultServing() {
        signUp("dee_food")
        val apple = openDeepLink(1) as FoodInfoActivity
        val entry = (apple.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodInfoFragment).getFoodInfoViewModel().journalEntry!!
        assertEquals(listOf(11L, 1.0, "1 medium", 95L), listOf(entry.recipePortionID, entry.portionAmount, entry.servingDescription, Math.round(entry.energyPerEntry)))
    }

    /** An entry tapped in the diary is changed in amount, moved to another meal, deleted and brought back with undo. */
    @Test
    fun diaryEntryIsChangedMovedDeletedAndBroughtBack() {
        signUp("bob_diary")
        var main = launcher.launch() as BottomNavigationActivity
        // An apple to breakfast and a banana to lunch, through the add-food screen; the app uploads them.
        addFood(main, MealType.Breakfast, "apple", "Apple")
        addFood(main, MealType.Lunch, "banana", "Banana")
        idleUntil { serverEntries().size == 2 && RecipeJournalDay.getDay(context, today())!!.entries2.all { it.stateFlag == RecipeJournalEntry.StateFlag.Live } }
        val apple = RecipeJournalDay.getDay(context, today())!!.entries2.single { it.recipeID == 1L }
        val breakfastOnServer = serverEntries().single { it["recipeid"] == "1" }["meal"]
        idleUntil { (diaryList(main)?.adapter as? FoodJournalAdapter)?.day?.entries2?.size == 2 }
        assertEquals(setOf("Apple", "Banana"), diaryEntries(main).keys)

        val edit = tapEntry(main, "Apple")
        assertEquals("Apple", edit.text(R.id.food_name_tv))
        assertEquals(runBlocking { MealType.Breakfast.toString(context) }, edit.text(R.id.meal_type_tv))
        edit.findViewById<EditText>(R.id.portions_count_et).setText("3")
        chooseMeal(edit, MealType.Dinner)
        edit.findViewById<TextView>(R.id.fem_save_btn).performClick()
        idleUntil { edit.isFinishing }
        val changed = RecipeJournalEntry.loadEntryById(context, apple.id)!!
        assertEquals(listOf(3.0, MealType.Dinner as Any), listOf(changed.portionAmount, changed.meal))
        idleUntil {
            serverEntries().any { it["id"] == "${changed.entryId}" && it["portionAmount"] == "3.0" && it["meal"] != breakfastOnServer } &&
                RecipeJournalEntry.loadEntryById(context, apple.id)!!.stateFlag == RecipeJournalEntry.StateFlag.Live
        }

        main = launcher.follow() as BottomNavigationActivity // back on the diary
        // The Me tab, opened there, shows the day's food (three apples, 284 kcal, and the banana's 105); it follows the delete below.
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idleUntil { meFood(main) == "389 " + context.getString(R.string.caloriesLabel) }
        main.findViewById<View>(R.id.thirdTabId).performClick()
        idle()
        val delete = tapEntry(main, "Apple")
        delete.findViewById<TextView>(R.id.fem_delete_btn).performClick()
        // Flagged for the server's delete, which waits while the message offers undo.
        idleUntil { RecipeJournalEntry.loadEntryById(context, apple.id)?.isDeleting() == true }
        idleUntil { delete.findViewById<TextView>(com.google.android.material.R.id.snackbar_action) != null }
        delete.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).performClick()
        // The undo puts the entry back off the main thread.
        idleUntil { RecipeJournalDay.getDay(context, today())!!.entries2.singleOrNull { it.recipeID == 1L }?.isDeleting() == false }
        assertFalse(delete.isFinishing)
        val restored = RecipeJournalDay.getDay(context, today())!!.entries2.single { it.recipeID == 1L }
        assertEquals(listOf(3.0, MealType.Dinner as Any, false), listOf(restored.portionAmount, restored.meal, restored.isDeleting()))

        // Deleted again, without undo: once the message goes, the delete reaches the server and the diary opens.
        delete.findViewById<TextView>(R.id.fem_delete_btn).performClick()
        idleUntil { delete.findViewById<TextView>(com.google.android.material.R.id.snackbar_action) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        idleUntil { delete.isFinishing }
        assertEquals(main, launcher.follow())
        idleUntil { serverEntries().map { it["recipeid"] } == listOf("2") && RecipeJournalDay.getDay(context, today())!!.entries2.map { it.recipeID } == listOf(2L) }
        // Its Me tab reads what the diary reads: the banana's 105 kcal.
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idleUntil { meFood(main) == "105 " + context.getString(R.string.caloriesLabel) }
    }

    /**
     * An entry that the server turns down (deleted there from another device, then changed here) stays failed on today;
     * food logged to the day before still reaches the server.
     */
    @Test
    fun foodOfTheDayBeforeReachesTheServerBesideAnEntryTurnedDown() {
        signUp("cal_diary")
        var main = launcher.launch() as BottomNavigationActivity
        addFood(main, MealType.Breakfast, "apple", "Apple")
        idleUntil { serverEntries().size == 1 && RecipeJournalDay.getDay(context, today())!!.entries2.all { it.stateFlag == RecipeJournalEntry.StateFlag.Live } }
        val apple = RecipeJournalDay.getDay(context, today())!!.entries2.single()
        idleUntil { (diaryList(main)?.adapter as? FoodJournalAdapter)?.day?.entries2?.size == 1 }

        // While its page is open, another device deletes the apple on the server; the amount changed here is turned down.
        val edit = tapEntry(main, "Apple")
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val other = URL(backend.url("BULK_UPDATE_ENTRIES") + "?c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}" +
            "&c_d=${enc(member.dParamValue())}").openConnection() as HttpURLConnection
        other.requestMethod = "POST"
        other.doOutput = true
        other.outputStream.use { it.write("{\"recordedDate\":${today()},\"deletes\":[${apple.entryId}]}".toByteArray()) }
        assertEquals(200, other.responseCode)
        assertEquals(emptyList<Map<String, String>>(), serverEntries())
        edit.findViewById<EditText>(R.id.portions_count_et).setText("2")
        edit.findViewById<TextView>(R.id.fem_save_btn).performClick()
        idleUntil { edit.isFinishing }
        idleUntil { RecipeJournalEntry.loadEntryById(context, apple.id)?.stateFlag == RecipeJournalEntry.StateFlag.Failed }
        main = launcher.follow() as BottomNavigationActivity

        // A banana logged to yesterday's lunch reaches the server's yesterday.
        (main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment).newDateNavigation!!
            .onDayClick(CalendarDay(Calendar.getInstance().apply { add(Calendar.DATE, -1) }))
        addFood(main, MealType.Lunch, "banana", "Banana", today() - 1)
        idleUntil { serverEntries(today() - 1).map { it["recipeid"] } == listOf("2") }
    }

    /** The day's food on [main]'s Me tab. */
    private fun meFood(main: BottomNavigationActivity) = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().singleOrNull()
        ?.view?.findViewById<TextView>(R.id.news_feed_dashboard_food_text)?.text?.toString()

    private fun signUp(name: String) {
        assertTrue(await {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", "$name@example.com"), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }.isLinked)
    }

    private fun today() = GeneralUtilsHolder.generalUtils.getTodayDateInt()

    /** The link `…/id/r/<id>` through the launcher activity, which opens the food page over the main screen. */
    private fun openDeepLink(foodId: Long): Activity {
        val startup = Robolectric.buildActivity(StartupActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://site.foodtracker.example/id/r/$foodId"))).setup().get()
        var foodInfo: Intent? = null
        idleUntil {
            foodInfo = generateSequence { shadowOf(startup).nextStartedActivity }.firstOrNull { it.component?.className == FoodInfoActivity::class.java.name }
            foodInfo != null
        }
        return showFoodInfo(foodInfo!!)
    }

    private fun diaryList(main: BottomNavigationActivity) =
        (main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? FoodJournalFragment)?.food_journal_new_body

    /** The diary's entry rows on the main screen, by their food's name. */
    private fun diaryEntries(main: BottomNavigationActivity): Map<String, FoodJournalAdapter.FoodItemViewHolder> {
        val list = diaryList(main)!!
        val rows = HashMap<String, FoodJournalAdapter.FoodItemViewHolder>()
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            (list.findViewHolderForAdapterPosition(position) as? FoodJournalAdapter.FoodItemViewHolder)?.let {
                val title = it.itemView.findViewById<TextView>(R.id.food_journal_item_row_title)
                idleUntil { title.text.isNotEmpty() } // rows bind off the main thread
                rows[title.text.toString()] = it
            }
        }
        return rows
    }

    /** A tap on the entry's row opens its food page. */
    private fun tapEntry(main: BottomNavigationActivity, name: String): Activity {
        diaryEntries(main).getValue(name).rowView.performClick()
        return shown(launcher.follow()!!.also { assertEquals(FoodInfoActivity::class.java, it.javaClass) })
    }

    private fun showFoodInfo(intent: Intent): Activity = shown(Robolectric.buildActivity(FoodInfoActivity::class.java, intent).setup().get())

    private fun shown(activity: Activity): Activity {
        idleUntil { activity.findViewById<TextView>(R.id.calories_tv)?.text?.isNotEmpty() == true }
        return activity
    }

    private fun chooseMeal(activity: Activity, meal: MealType) {
        activity.findViewById<TextView>(R.id.meal_type_tv).performClick()
        idle()
        val fragment = (activity as FoodInfoActivity).supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodInfoFragment
        val dialog = fragment.childFragmentManager.findFragmentByTag(MealTypeChooseDialog::class.java.name) as DialogFragment
        val index = fragment.getFoodInfoViewModel().mealTypes!!.indexOf(meal)
        (dialog.dialog as AlertDialog).listView.performItemClick(null, index, index.toLong())
        idle()
        assertEquals(runBlocking { meal.toString(context) }, activity.text(R.id.meal_type_tv))
    }

    /** The meal's "+" on the diary (on [day]) and the sheet's saved-food entry; on the add-food screen, [food] found by [query], ticked, and Done. */
    private fun addFood(main: BottomNavigationActivity, meal: MealType, query: String, food: String, day: Int = today()) {
        val title = runBlocking { meal.toString(context) }
        val list = diaryList(main)!!
        idleUntil { (list.adapter as? FoodJournalAdapter)?.day?.dateInt == day }
        val heading = (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView
                ?.takeIf { it.findViewById<TextView>(R.id.food_journal_heading_row_title)?.text?.toString() == title }
        }
        heading.findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
        // The sheet's Compose content; Robolectric draws nothing, so its nodes are laid out by hand.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<BaseBottomSheetDialogFragment>().single()
            .childFragmentManager.fragments.single().requireView()
        fun nodes(view: View): List<SemanticsNode> = when (view) {
            is ViewRootForTest -> view.measureAndLayoutForTest().let { generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { it.flatMap { n -> n.children }.ifEmpty { null } }.flatten().toList() }
            is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
            else -> emptyList()
        }
        val entry = nodes(sheet).first { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_my_saved_food" }
        (generateSequence(entry) { it.parent } + entry.children).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        idle()
        val add = launcher.follow() as FoodJournalAddActivity
        val search = (add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment)
            .childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        val input = search.requireView().findViewById<CustomSearchInputLayout>(R.id.search_list_search_input).helper.editText
        input.setText(query)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.requireView().findViewById<ListView>(android.R.id.list)
        var row: View? = null
        idleUntil {
            row = (0 until (results.adapter?.count ?: 0)).map { results.adapter.getView(it, null, results) }
                .firstOrNull { it.findViewById<TextView>(R.id.name_and_brand_text_view)?.text?.toString()?.trim() == food }
            row != null
        }
        row!!.findViewById<CheckBox>(R.id.check_box_view_multi_add).performClick()
        idle()
        add.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertEquals(main, launcher.follow())
    }

    /** The entries of [dateInt] (today) in the server's diary, each as its element names and values. */
    private fun serverEntries(dateInt: Int = today()): List<Map<String, String>> {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val day = URL(backend.url("recipeJournalDayRequest") + "?c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}" +
            "&c_d=${enc(member.dParamValue())}&dt=$dateInt").openConnection().let { it as HttpURLConnection }
            .inputStream.use { String(it.readBytes()) }
        return Regex("<recipejournalentry>(.*?)</recipejournalentry>", RegexOption.DOT_MATCHES_ALL).findAll(day).map { e ->
            Regex("<(\\w+)>([^<]*)</\\1>").findAll(e.groupValues[1]).associate { it.groupValues[1] to it.groupValues[2] }
        }.toList()
    }

    private fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Runs the paused main looper (the app posts to it) until [done], while the app's work runs off it. */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    private fun <T> await(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        idleUntil { job.isCompleted }
        return runBlocking { job.await() }
    }
}
