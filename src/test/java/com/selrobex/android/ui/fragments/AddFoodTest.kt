/*
 * Runs the app under Robolectric against a local replacement server, started fresh for each test
 * on the default port. The tests play a member's steps from the diary to the add-food screens,
 * ticking foods, recipes and saved meals on the search, recently-eaten, recipes and saved-meals
 * pages. Each selection is logged to a meal, which the tests then check in the diary, in the local
 * journal day and in the server's day. List rows are read through their adapters and scrolled
 * RecyclerView holders, and Compose screens through their semantics nodes and actions. Because the
 * main looper is paused, idle and awaitUntil advance it while network work runs on other threads,
 * and each screen a tap opens is taken from the launcher's follow.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.newfoodsearch.BaseBottomSheetDialogFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.activity.FoodInfoActivity
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.activity.FoodJournalSearchComposeActivity
import com.selrobex.android.ui.activity.RecipeDetailsActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import java.net.URI
import java.net.URLEncoder
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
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
 * A signed-up member adds food from the diary's meal "+": checked foods of the add-food screen go to that meal,
 * also offline, and the sync worker uploads them once the server is back; the search finds foods
 * by text, against the replacement server's foods.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class AddFoodTest {
    /**
     * This is a var because the first test stops this server and starts another in its place. The
     * after-hook stops whichever one is current.
     */
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Each test gets a new server and launcher, and the tests sign up distinct members.
     */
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
    fun checkedFoodsGoToTheMealOfTheDiaryAndTheServer() {
        // Returns only once the sign-up has finished and produced a linked member.
        signUp("dee@example.com", "dee_adds")
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        // diaryTexts stays empty until the diary shows today's day, so this waits for the diary to
        // load.
        awaitUntil { diaryTexts(diary).isNotEmpty() }

        // Lunch's "+", then the sheet's saved-food entry: the add-food screen for lunch.
        val add = openAddFood(main, diary, MealType.Lunch)
        val hub = add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment
        // The meal whose "+" was tapped reaches the add-food screen.
        assertEquals(MealType.Lunch, hub.getMealType())
        val search = hub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        search(search, "apple")
        // Each row's energy is the share of the member's RDI of 2000 kcal: 95 kcal, 5 %.
        val fivePercent = context.getString(R.string.rdi_percent_format, "5")
        // 95 of 2000 kcal is 4.75 %, shown as 5. The energy line itself is used as the failure
        // message.
        assertTrue(energyOf(search, "Apple"), fivePercent in energyOf(search, "Apple"))
        check(search, "Apple")
        // No food matches: the no-results row.
        search(search, "xyzzy")
        // The search leaves one row carrying the no-results message among its texts.
        assertTrue(rows(search).toString(), context.getString(R.string.searchNoResultsMessage) in rows(search).flatten())
        search(search, "banana")
        // Rows are compared by their first text, trimmed. Only the first two are checked: Banana,
        // then the oatmeal.
        assertEquals(listOf("Banana", "Oatmeal with banana"), rows(search).mapNotNull { it.firstOrNull()?.trim() }.take(2))
        // Oatmeal ticked, then unticked: it stays unticked after Banana's page.
        check(search, "Oatmeal with banana")
        check(search, "Oatmeal with banana")
        // Banana's row opens its page: 3 of its medium serving, 315 kcal, come back ticked, their energy once.
        rowOf(search, "Banana").performClick()
        val page = launcher.follow() as FoodInfoActivity
        awaitUntil { page.findViewById<TextView>(R.id.calories_tv).text.toString() == "105" }
        page.findViewById<TextView>(R.id.portions_count_et).text = "3"
        // Three portions of the 105 kcal serving: 3 × 105 = 315.
        awaitUntil { page.findViewById<TextView>(R.id.calories_tv).text.toString() == "315" }
        page.findViewById<View>(R.id.fem_save_btn).performClick()
        awaitUntil { page.isFinishing }
        launcher.finished()
        awaitUntil { rowOf(search, "Banana").findViewById<CheckBox>(R.id.check_box_view_multi_add).isChecked }
        // The leading spaces keep a longer number such as 1315 from matching. Seeing 315 rather
        // than 945 shows the three portions were counted once, not multiplied again.
        assertTrue(energyOf(search, "Banana"), "   315" in energyOf(search, "Banana"))
        // Ticking Banana on its page leaves the oatmeal's earlier untick alone.
        assertFalse(rowOf(search, "Oatmeal with banana").findViewById<CheckBox>(R.id.check_box_view_multi_add).isChecked)
        // The row reads the amount and its serving: 3 of the medium.
        val serving = context.getString(R.string.food_details_current_single_non_fraction_serving, "3", "1 medium")
        // The energy line begins with the amount and its serving, in the serving string's format.
        assertTrue(energyOf(search, "Banana"), energyOf(search, "Banana").startsWith(serving))

        // Done: the two foods are written to lunch, and the diary tab shows them there.
        add.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertEquals(main, launcher.follow())
        // Done also closes the add-food screen.
        assertTrue(add.isDestroyed)
        awaitUntil { "Banana" in diaryTexts(diary) }
        val shown = diaryTexts(diary)
        val lunch = shown.indexOf(runBlocking { MealType.Lunch.toString(context) })
        // The lunch heading's text is followed by its entry count, two.
        assertEquals(shown.toString(), "(2)", shown[lunch + 1])
        assertTrue(shown.toString(), shown.indexOf("Apple") > lunch && shown.indexOf("Banana") > lunch && "315" in shown)
        val today = Utils.getTodayDateInt()
        // The local journal keeps both entries in lunch with the portion amounts chosen: Apple at
        // 1 and Banana at 3.
        assertEquals(
            listOf(Triple("Apple", MealType.Lunch, 1.0), Triple("Banana", MealType.Lunch, 3.0)),
            RecipeJournalDay.getDay(context, today)!!.entries2.map { Triple(it.getName(), it.meal, it.portionAmount) },
        )
        // And on the server, in the same meal and amount.
        val onServer = Regex("<portionAmount>([\\d.]+)</portionAmount><meal>(\\d+)</meal><name>(\\w+)</name>").findAll(serverDay(today)).map { it.destructured.toList() }
        assertEquals(listOf(listOf("1.0", "${MealType.Lunch.localOrdinal}", "Apple"), listOf("3.0", "${MealType.Lunch.localOrdinal}", "Banana")), onServer.toList())

        // The add-food screen's recently-eaten tab lists what was eaten.
        val again = openAddFood(main, diary, MealType.Lunch)
        // Page 1 of the pager is the recently-eaten page, whose fragment is picked out below.
        again.findViewById<ViewPager>(R.id.food_journal_add_pager).currentItem = 1
        idle()
        val recent = (again.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment)
            .childFragmentManager.fragments.filterIsInstance<FoodJournalAddRecentlyEatenFragment>().single()
        awaitUntil { recyclerTexts(recent.requireView().findViewById(R.id.rv_popular)).map { it.trim() }.containsAll(listOf("Banana", "Apple")) }
        // Each with its energy's share of the RDI: 95 and 315 kcal, 5 and 16 %.
        val sixteenPercent = context.getString(R.string.rdi_percent_format, "16")
        // 315 of 2000 kcal is 15.75 %, shown as 16. Each share must appear in exactly one row.
        awaitUntil { recyclerTexts(recent.requireView().findViewById(R.id.rv_popular)).let { t -> t.count { fivePercent in it } == 1 && t.count { sixteenPercent in it } == 1 } }

        // With the server unreachable both are ticked here again; Done keeps them locally and closes the screen.
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }
        backend.stop()
        listOf("Banana", "Apple").forEach { tick(recent.requireView().findViewById(R.id.rv_popular), it) }
        again.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertEquals(main, launcher.follow())
        assertTrue(again.isDestroyed)
        // Two more entries make lunch's count four even though the server was unreachable.
        awaitUntil { "(4)" in diaryTexts(diary) }
        // Today is listed as pending, so the offline entries are held for upload.
        assertEquals(listOf(today), RecipeJournalEntry.getPendingDates(context))
        // The server is back (its accounts and diaries kept): in the background the sync worker uploads both, once,
        // in the portions eaten (Apple's and Banana's 1 medium, 11 and 21).
        backend = Backend.start(Backend.DEFAULT_PORT).also { store.set(it, store.get(backend)) }
        launcher.home()
        // An empty list of pending dates means today's entries have been uploaded.
        awaitUntil { RecipeJournalEntry.getPendingDates(context).isEmpty() }
        val portions = Regex("<recipeid>(\\d+)</recipeid><recipePortionID>(\\d+)</recipePortionID>").findAll(serverDay(today))
        // There are four entries, each food twice: once from the first Done and once from the
        // offline one. The recipe and portion ids are sorted so the upload order does not matter.
        assertEquals(listOf("1/11", "1/11", "2/21", "2/21"), portions.map { "${it.groupValues[1]}/${it.groupValues[2]}" }.sorted().toList())
    }

    @Test
    fun aRecipeChosenOnTheAddFoodScreenComesBackTickedBesideTheFoods() {
        signUp("rae@example.com", "rae_adds")
        // The member's own recipe: tofu and broccoli, 2 servings.
        val id = post("path_custom_recipe", "action=save&title=Tofu+broccoli+tray&servings=2").substringAfter("SUCCESS:").trim()
        // Each ingredient is added by food id at portion 0 and amount 1, and the server answers
        // True.
        for (food in listOf(43, 30)) assertEquals("True", post("path_recipe_action", "action=ingredientsave&prid=$id&rid=$food&portionid=0&portionamount=1.0").trim())
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { diaryTexts(diary).isNotEmpty() }

        // Dinner's add-food screen: Orange ticked on the search page, then the Recipes page's recipe at 2 servings.
        val add = openAddFood(main, diary, MealType.Dinner)
        val hub = add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment
        val search = hub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        search(search, "orange")
        check(search, "Orange")
        // Page 3 of the pager is the recipes page.
        add.findViewById<ViewPager>(R.id.food_journal_add_pager).currentItem = 3
        idle()
        val recipes = hub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddRecipesFragment>().single()
        awaitUntil { rows(recipes).size == 2 }
        rowOf(recipes, "Tofu broccoli tray").performClick()
        val details = launcher.follow() as RecipeDetailsActivity
        // The eat-tab fragment may sit directly under the activity or one level down, so both
        // levels are searched.
        val eat = details.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<RecipeDetailsFoodTabFragment>().single().requireView()
        eat.findViewById<EditText>(R.id.portions_count_et).setText("2")
        idle()
        eat.findViewById<View>(R.id.fem_save_btn).performClick()
        // Back on the add-food screen: the recipe's row ticked, at the energy of its 2 servings once.
        assertEquals(add, launcher.follow())
        val page = URI(backend.url("path_recipe_page") + "?rid=$id").toURL().readText()
        // The expected energy comes from the server's own recipe page: twice its energy per
        // portion.
        val twoServings = 2 * Regex("<energyPerPortion>([\\d.]+)</energyPerPortion>").find(page)!!.groupValues[1].toDouble()
        awaitUntil { rowOf(recipes, "Tofu broccoli tray").findViewById<CheckBox>(R.id.check_box_view_multi_add).isChecked }
        // The value is rounded to a whole number and preceded by spaces, as in the food rows.
        assertTrue(energyOf(recipes, "Tofu broccoli tray"), "   ${Math.round(twoServings)}" in energyOf(recipes, "Tofu broccoli tray"))

        // Done: Orange and the recipe go to dinner, here and on the server, the recipe at its 2 servings' energy.
        add.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertEquals(main, launcher.follow())
        awaitUntil { "Tofu broccoli tray" in diaryTexts(diary) }
        assertTrue(diaryTexts(diary).toString(), "Orange" in diaryTexts(diary) && "${Math.round(twoServings)}" in diaryTexts(diary))
        val today = Utils.getTodayDateInt()
        // Entries are sorted by name so Orange comes before the recipe, whatever order the journal
        // keeps.
        val entries = RecipeJournalDay.getDay(context, today)!!.entries2.sortedBy { it.getName() }
        assertEquals(
            listOf(Triple("Orange", MealType.Dinner, 1.0), Triple("Tofu broccoli tray", MealType.Dinner, 2.0)),
            entries.map { Triple(it.getName(), it.meal, it.portionAmount) },
        )
        // The recipe's stored energy may differ from the doubled page value by up to 0.5.
        assertEquals(twoServings, entries[1].energyPerEntry, 0.5)
        awaitUntil { serverDay(today).let { "<name>Orange</name>" in it && "<portionAmount>2.0</portionAmount>" in it } }

        // From the Search page too: Grapes ticked, the recipe's search row at 3 servings comes back ticked; Done logs both to breakfast, once.
        val again = openAddFood(main, diary, MealType.Breakfast)
        val found = (again.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment)
            .childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        search(found, "grapes")
        check(found, "Grapes")
        search(found, "broccoli tray")
        rowOf(found, "Tofu broccoli tray").performClick()
        val fromSearch = (launcher.follow() as RecipeDetailsActivity).supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<RecipeDetailsFoodTabFragment>().single().requireView()
        fromSearch.findViewById<EditText>(R.id.portions_count_et).setText("3")
        idle()
        fromSearch.findViewById<View>(R.id.fem_save_btn).performClick()
        assertEquals(again, launcher.follow())
        awaitUntil { rowOf(found, "Tofu broccoli tray").findViewById<CheckBox>(R.id.check_box_view_multi_add).isChecked }
        // Three servings are the two-servings energy times 3 / 2: for 300 kcal at two servings,
        // that gives 450.
        assertTrue(energyOf(found, "Tofu broccoli tray"), "   ${Math.round(twoServings * 3 / 2)}" in energyOf(found, "Tofu broccoli tray"))
        again.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertEquals(main, launcher.follow())
        awaitUntil { "Grapes" in diaryTexts(diary) }
        assertEquals(
            listOf(Triple("Grapes", MealType.Breakfast, 1.0), Triple("Orange", MealType.Dinner, 1.0),
                Triple("Tofu broccoli tray", MealType.Dinner, 2.0), Triple("Tofu broccoli tray", MealType.Breakfast, 3.0)),
            RecipeJournalDay.getDay(context, today)!!.entries2.map { Triple(it.getName(), it.meal, it.portionAmount) }.sortedWith(compareBy({ it.first }, { it.third })),
        )
        awaitUntil { serverDay(today).let { "<name>Grapes</name>" in it && "<portionAmount>3.0</portionAmount>" in it } }
        // Counting name elements on the server gives Grapes once and the recipe twice, its dinner
        // and its breakfast entry, so nothing was logged twice.
        assertEquals(listOf(1, 2), listOf("Grapes", "Tofu broccoli tray").map { serverDay(today).split("<name>$it</name>").size - 1 })

        // From the Recently eaten page: Blueberries ticked, the recipe's row opens its eat tab; at 4 servings it comes back
        // ticked, Blueberries kept; Done logs both to dinner.
        val third = openAddFood(main, diary, MealType.Dinner)
        val thirdHub = third.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment
        val berries = thirdHub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        search(berries, "blueberries")
        check(berries, "Blueberries")
        // The search page is left with Blueberries ticked before turning to the recently-eaten
        // page.
        third.findViewById<ViewPager>(R.id.food_journal_add_pager).currentItem = 1
        idle()
        val eaten = thirdHub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddRecentlyEatenFragment>().single().requireView().findViewById<RecyclerView>(R.id.rv_popular)
        awaitUntil { "Tofu broccoli tray" in recyclerTexts(eaten).map { it.trim() } }
        recentRow(eaten, "Tofu broccoli tray").performClick()
        idle()
        val fromRecent = (launcher.follow() as RecipeDetailsActivity).supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<RecipeDetailsFoodTabFragment>().singleOrNull()?.view
        // The message names the case where the recipe screen shows no eat tab.
        assertTrue("the recipe screen opened without its eat tab", fromRecent != null)
        fromRecent!!.findViewById<EditText>(R.id.portions_count_et).setText("4")
        idle()
        fromRecent.findViewById<View>(R.id.fem_save_btn).performClick()
        assertEquals(third, launcher.follow())
        // Rows of the recently-eaten list use a different checkbox id from the search rows.
        awaitUntil { recentRow(eaten, "Tofu broccoli tray").findViewById<CheckBox>(R.id.checkBox).isChecked }
        // The search page's tick survived the trip through the recipe screen.
        assertTrue(rowOf(berries, "Blueberries").findViewById<CheckBox>(R.id.check_box_view_multi_add).isChecked)
        third.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertEquals(main, launcher.follow())
        awaitUntil { "Blueberries" in diaryTexts(diary) }
        assertEquals(
            listOf(Triple("Blueberries", MealType.Dinner, 1.0), Triple("Tofu broccoli tray", MealType.Dinner, 4.0)),
            RecipeJournalDay.getDay(context, today)!!.entries2.map { Triple(it.getName(), it.meal, it.portionAmount) }.filter { it.first == "Blueberries" || it.third == 4.0 }.sortedBy { it.first },
        )
        awaitUntil { serverDay(today).let { "<name>Blueberries</name>" in it && "<portionAmount>4.0</portionAmount>" in it } }
    }

    @Test
    fun aSavedMealTickedOnTheAddFoodScreenIsLoggedBesideTheFoods() {
        signUp("sue@example.com", "sue_saves")
        // Her own saved meals: almonds and coffee; peanut butter and toast.
        for ((title, foods) in listOf("Nut+coffee+break" to listOf(28, 39), "PB+toast" to listOf(27, 11))) {
            // Each saved meal is created first. Its id follows SUCCESS: in the answer and is used
            // to add its two foods.
            val id = post("mealEditRequest", "action=save&title=$title").substringAfter("SUCCESS:").trim()
            for (food in foods) post("EDIT_FOOD_MEAL_ITEMS_URI", "action=save&mealid=$id&rid=$food&portionid=0&portionamount=1.0")
        }
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { diaryTexts(diary).isNotEmpty() }

        // Lunch's add-food screen: Pizza and Carrot ticked on Search; on Saved meals the first meal ticked, the second ticked then unticked.
        val add = openAddFood(main, diary, MealType.Lunch)
        val hub = add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment
        val search = hub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        search(search, "pizza")
        check(search, "Pizza, cheese")
        search(search, "carrot")
        check(search, "Carrot")
        // Page 2 of the pager is the saved-meals page.
        add.findViewById<ViewPager>(R.id.food_journal_add_pager).currentItem = 2
        idle()
        val saved = hub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSavedMealsFragment>().single()
        awaitUntil { rows(saved).flatten().containsAll(listOf("Nut coffee break", "PB toast")) }
        // The row is looked up again on each call, so it reads the row as the adapter currently
        // builds it.
        fun box(meal: String) = rowOf(saved, meal).findViewById<CheckBox>(R.id.checkBox)
        // One click on the first meal leaves it ticked, and two on the second tick and then untick
        // it. The looper is idled after each click.
        listOf("Nut coffee break", "PB toast", "PB toast").forEach { box(it).performClick(); idle() }
        assertTrue(box("Nut coffee break").isChecked)
        assertFalse(box("PB toast").isChecked)

        // Done: the first meal's items and the two foods go to lunch once, here and on the server.
        add.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertEquals(main, launcher.follow())
        val lunch = listOf("Almonds", "Carrot", "Coffee, brewed", "Pizza, cheese").map { it to MealType.Lunch }
        val today = Utils.getTodayDateInt()
        // Waits for at least four entries before comparing, as they are written after Done
        // returns.
        awaitUntil { RecipeJournalDay.getDay(context, today)!!.entries2.size >= 4 }
        assertEquals(lunch, RecipeJournalDay.getDay(context, today)!!.entries2.map { it.getName() to it.meal }.sortedBy { it.first })
        // Re-reads the server day on each call and maps each meal number back with
        // MealType.fromOrdinal. The pairs are sorted by name to match the list above.
        val onServer = { Regex("<meal>(\\d+)</meal><name>([^<]*)</name>").findAll(serverDay(today)).map { it.groupValues[2] to MealType.fromOrdinal(it.groupValues[1].toInt()) }.sortedBy { it.first }.toList() }
        awaitUntil { onServer().size >= 4 }
        assertEquals(lunch, onServer())
    }

    /** Posts [query] to the server's [name] call with the stored member's credentials. */
    private fun post(name: String, query: String): String {
        // Credentials go in the query string as c_id, c_s and c_d, each URL-encoded.
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val auth = "c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}"
        val conn = URI(backend.url(name) + "?" + query + "&" + auth).toURL().openConnection() as java.net.HttpURLConnection
        // This is a POST with an empty body: doOutput and the zero-byte write send the request
        // with nothing in it. Everything the call needs is in the query.
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write(ByteArray(0)) }
        // Reading the input stream throws for an error response, which fails the test.
        return conn.inputStream.use { String(it.readBytes()) }
    }

    /** Ticks the row of [food] in a recently-eaten list. */
    private fun tick(list: RecyclerView, food: String) {
        recentRow(list, food).findViewById<CheckBox>(R.id.checkBox).performClick()
        idle()
    }

    /** The row of [food] in a recently-eaten list. */
    private fun recentRow(list: RecyclerView, food: String): View = (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { row -> food in texts(row).map { it.trim() } }
    }

    /** The energy line of [food]'s row in the search list, once its row has formatted it. */
    private fun energyOf(search: AbstractListFragment, food: String): String {
        val energy = rowOf(search, food).findViewById<TextView>(R.id.energy_text_view)
        awaitUntil { energy.text.isNotEmpty() }
        return energy.text.toString()
    }

    /**
     * Covers the Compose search screen reached from the sheet's search entry: results by text,
     * opening one, saving it to breakfast, and the no-results state.
     */
    @Test
    fun theSearchFindsFoodsByText() {
        signUp("eve@example.com", "eve_searches")
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { diaryTexts(diary).isNotEmpty() }
        // Breakfast's "+", then the sheet's search.
        tapPlus(diary, MealType.Breakfast)
        tap(sheet(main)) { text(it) == context.getString(R.string.searchButtonLabel) }
        // The activity's content view is the root from which its Compose nodes are read.
        val screen = (launcher.follow() as FoodJournalSearchComposeActivity).findViewById<View>(android.R.id.content)

        searchFor(screen, "apple")
        awaitUntil { "Apple" in shownTexts(screen) }
        // Some result text begins with the food's 95 kcal.
        assertTrue(shownTexts(screen).toString(), shownTexts(screen).any { it.startsWith("95") })
        // The result opens the food's page: its name and the energy of its serving; saved, it is in breakfast here and on the server.
        tap(screen) { text(it) == "Apple" }
        val info = launcher.follow() as FoodInfoActivity
        awaitUntil { info.findViewById<TextView>(R.id.calories_tv)?.text?.toString() == "95" }
        assertEquals("Apple", info.findViewById<TextView>(R.id.food_name_tv).text.toString())
        info.findViewById<View>(R.id.fem_save_btn).performClick()
        awaitUntil { info.isFinishing }
        launcher.finished()
        // Only this one entry exists today, in breakfast.
        assertEquals(listOf("Apple" to MealType.Breakfast), RecipeJournalDay.getDay(context, Utils.getTodayDateInt())!!.entries2.map { it.getName() to it.meal })
        awaitUntil { "<name>Apple</name>" in serverDay(Utils.getTodayDateInt()) }
        searchFor(screen, "banana")
        awaitUntil { shownTexts(screen).containsAll(listOf("Banana", "Oatmeal with banana")) }
        // No food matches: the no-results state.
        searchFor(screen, "xyzzy")
        awaitUntil { context.getString(R.string.noResultsTitle) in shownTexts(screen) }
        // The earlier banana results are gone from the screen.
        assertTrue(shownTexts(screen).toString(), "Banana" !in shownTexts(screen))
    }

    /** Types [text] into the search field and sends it with the keyboard's action. */
    private fun searchFor(screen: View, text: String) {
        // Focus, text and the keyboard action are sent in that order. Before each one, the looper
        // is idled and the field is looked up again.
        val field = nodes(screen).single { tag(it) == "food_search_field_query" }
        field.config[SemanticsActions.RequestFocus].action!!()
        idle()
        nodes(screen).single { tag(it) == "food_search_field_query" }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle()
        nodes(screen).single { tag(it) == "food_search_field_query" }.config[SemanticsActions.OnImeAction].action!!()
        idle()
    }

    /** The add-food sheet's Compose content. */
    private fun sheet(main: BottomNavigationActivity): View =
        main.supportFragmentManager.fragments.filterIsInstance<BaseBottomSheetDialogFragment>().single()
            .childFragmentManager.fragments.single().requireView()

    /** Taps the Compose node that [match] finds: its own click action, a child's, or the nearest parent's. */
    private fun tap(root: View, match: (SemanticsNode) -> Boolean) {
        // Finds the first matching node, then looks for a click action on it and its descendants
        // in pre-order, then on its ancestors from the nearest up. first throws if none of them
        // has one.
        val node = nodes(root).first(match)
        val target = (subtree(node) + generateSequence(node.parent) { it.parent }).first { SemanticsActions.OnClick in it.config }
        target.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /**
     * Walks the view tree depth-first and collects every Compose root's full unmerged semantics
     * tree. Other leaf views add nothing.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        // Robolectric draws nothing, and Compose lays out changed content (a lazy list's new items) when it draws.
        is ViewRootForTest -> view.measureAndLayoutForTest().let { subtree(view.semanticsOwner.unmergedRootSemanticsNode) }
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Pre-order: the node, then each child's subtree in turn.
     */
    private fun subtree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { subtree(it) }

    private fun tag(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.TestTag)

    /**
     * A node's text values are joined with comma and space, so a node with a single text compares
     * equal to its string.
     */
    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString()

    private fun shownTexts(screen: View) = nodes(screen).mapNotNull { text(it) }

    /** The meal's "+" in the diary, then the sheet's saved-food entry; the add-food screen it starts. */
    private fun openAddFood(main: BottomNavigationActivity, diary: FoodJournalFragment, meal: MealType): FoodJournalAddActivity {
        tapPlus(diary, meal)
        tap(sheet(main)) { tag(it) == "food_launcher_button_my_saved_food" }
        return launcher.follow() as FoodJournalAddActivity
    }

    private fun tapPlus(diary: FoodJournalFragment, meal: MealType) {
        // The meal's displayed title comes from a suspend call, run here with runBlocking.
        val title = runBlocking { meal.toString(context) }
        val list = diary.food_journal_new_body!!
        // Scrolls the diary list one position at a time, draining the looper so each holder binds,
        // until a heading row's title equals the meal's. It throws when none does.
        val heading = (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView
                ?.takeIf { it.findViewById<TextView>(R.id.food_journal_heading_row_title)?.text?.toString() == title }
        }
        heading.findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
    }

    private fun search(search: FoodJournalAddChildSearchFragment, text: String) {
        // The rows shown before the query are kept so the wait ends only when different, non-empty
        // rows appear. A query whose rows equal the previous ones waits until the timeout.
        val before = rows(search)
        val input = search.requireView().findViewById<CustomSearchInputLayout>(R.id.search_list_search_input).helper.editText
        input.setText(text)
        // Sends the keyboard search action to the field directly, as pressing the search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitUntil { rows(search).let { it != before && it.isNotEmpty() } }
    }

    /** Ticks the row of [food] in the search list. */
    private fun check(search: FoodJournalAddChildSearchFragment, food: String) {
        rowOf(search, food).findViewById<CheckBox>(R.id.check_box_view_multi_add).performClick()
        idle()
    }

    /** The row of [food], once the list shows it (a search may first show other rows, then the server's). */
    private fun rowOf(search: AbstractListFragment, food: String): View {
        // Each row is built by the adapter's getView with no recycled view. The first row whose
        // first text, trimmed, equals the food is kept, and the wait repeats until one is found.
        val list = search.requireView().findViewById<ListView>(android.R.id.list)
        var row: View? = null
        awaitUntil { (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }.firstOrNull { texts(it).firstOrNull()?.trim() == food }.also { row = it } != null }
        return row!!
    }

    private fun rows(search: AbstractListFragment): List<List<String>> {
        val list = search.requireView().findViewById<ListView>(android.R.id.list)
        // No adapter counts as zero rows.
        return (0 until (list.adapter?.count ?: 0)).map { texts(list.adapter.getView(it, null, list)) }
    }

    private fun diaryTexts(diary: FoodJournalFragment): List<String> {
        val list = diary.food_journal_new_body ?: return emptyList()
        // Returns empty until the adapter holds today's day, so callers do not read an older day's
        // rows.
        if ((list.adapter as? FoodJournalAdapter)?.day?.dateInt != Utils.getTodayDateInt()) return emptyList()
        return recyclerTexts(list)
    }

    /** The texts of a list's rows, each row brought on screen in turn. */
    private fun recyclerTexts(list: RecyclerView): List<String> {
        val out = ArrayList<String>()
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            // Scrolling and draining the looper bind each position's holder. Positions without a
            // holder add nothing.
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.let { out += texts(it) }
        }
        return out
    }

    /**
     * Collects, depth-first, the texts of visible, non-empty TextViews, including EditTexts and
     * checkboxes. A view group that is not visible hides its whole subtree.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString())
        else if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    /** The day as the server keeps it, read with the stored member's credentials. */
    private fun serverDay(dateInt: Int): String {
        // Sends a GET for the server's day at the date int with the stored member's credentials.
        // The raw answer is returned for the regex checks above.
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        return URI(
            backend.url("recipeJournalDayRequest") +
                "?dt=$dateInt&c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}",
        ).toURL().readText()
    }

    /** The sign-up call posts work to the main thread, which a paused Robolectric looper runs only when idled. */
    private fun signUp(email: String, name: String) {
        // The sign-up runs on IO while awaitUntil keeps stepping the looper. await then only
        // collects the finished result, and isLinked must be true.
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        awaitUntil { signUp.isCompleted }
        assertTrue(runBlocking { signUp.await() }.isLinked)
    }

    /**
     * Runs 20 rounds of 50 ms looper time and 10 ms real sleep. That is 1 s of scheduled
     * main-thread work and about 0.2 s for other threads to post back.
     */
    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    private fun awaitUntil(done: () -> Boolean) {
        // The deadline is 30 000 ms of wall-clock time. The condition is checked before each step,
        // so one that is already true returns after a single drain.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // Each round advances the looper 10 ms and sleeps 10 ms so background threads make
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        // A final drain runs whatever is already queued once the condition holds.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
