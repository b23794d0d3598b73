/*
 * Drives the app end to end under Robolectric against a local Backend. Each test signs a new
 * member up through CredentialsApi, seeds or creates recipes, and launches the app through
 * Launcher. It then works the screens by clicking views found in list adapters, the Compose
 * semantics tree and dialogs, using launcher.follow() to get the activity each action leads to.
 * Every wait goes through awaitUntil or idle, which advance the main looper while background work
 * runs on real threads, so nothing is read before it is bound or loaded. Results are checked
 * twice: in today's local RecipeJournalDay, and in the server's XML read with the stored member's
 * credentials.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.Looper
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.newfoodsearch.BaseBottomSheetDialogFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.activity.CreateRecipeActivity
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.activity.RecipeDetailsActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import java.net.HttpURLConnection
import java.net.URL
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A signed-up member's recipes from the add-food screen: the Recipes page lists the member's own recipes and the
 * search finds recipes, a recipe is logged at a chosen portion to a meal, and an own recipe is created and
 * edited, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class RecipesTest {
    /**
     * Started before each test; helpers build every request URL from backend.url(name).
     */
    private lateinit var backend: Backend
    /**
     * Tests compare what follow() returns by identity with activities they already hold, to prove
     * a screen finished and returned rather than starting a new instance.
     */
    private lateinit var launcher: Launcher
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        // Every test starts its server on the same DEFAULT_PORT, so stopServer has to run between
        // tests.
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
    }

    @After
    fun stopServer() {
        // @After runs even when an assertion fails, so the server is always stopped before the
        // next test starts one on the same port.
        backend.stop()
        launcher.close()
    }

    @Test
    fun browsesSearchesAndLogsARecipe() {
        // Must come first: saveOnServer, serverDay and recipePage load the stored credentials with
        // !!, which exist only after sign-up.
        signUp("rita@example.com", "rita_cooks")
        // The member's own recipes on the server: pasta with tomato (2 servings), pasta with cheese (4 servings).
        saveOnServer("Pasta salad", 2, 16 to 1.0, 33 to 1.0)
        // Each pair is a food id and its servings, here food 16 at 2.0 and food 25 at 1.0.
        saveOnServer("Pasta bake", 4, 16 to 2.0, 25 to 1.0)
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        // diaryTexts stays empty until the diary's adapter is bound to today, so this waits until
        // the meal headings can be found.
        awaitUntil { diaryTexts(diary).isNotEmpty() }

        // Dinner's "+": the add-food screen; its Recipes page lists both, then the "add new" row.
        val add = openAddFood(main, diary, MealType.Dinner)
        val recipes = recipesPage(add)
        // Three rows: the two seeded recipes plus the trailing "add new" row.
        awaitUntil { rows(recipes).size == 3 }
        // take(2) leaves out the "add new" row; the list comparison also fixes the order, salad
        // before bake.
        assertEquals(listOf("Pasta salad", "Pasta bake"), rows(recipes).take(2).map { it.first().trim() })
        assertEquals(context.getString(R.string.recipes_add_new_item_title), rows(recipes).last().single())
        // The search page finds recipes by text: both own ones and the cooked pasta.
        val hub = add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment
        // Page 0 is the search page and page 3 the Recipes page; idle lets the pager attach the
        // child fragment before it is looked up.
        add.findViewById<ViewPager>(R.id.food_journal_add_pager).currentItem = 0
        idle()
        val search = hub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        search(search, "pasta")
        // containsAll rather than equality, because the search may return more rows; the failure
        // message prints every row found.
        assertTrue(rows(search).toString(), rows(search).map { it.first().trim() }.containsAll(listOf("Pasta salad", "Pasta bake", "Pasta, cooked")))

        // Opening "Pasta bake" from the Recipes page: its details, eaten at 2 servings to dinner.
        add.findViewById<ViewPager>(R.id.food_journal_add_pager).currentItem = 3
        idle()
        row(recipesPage(add), "Pasta bake").performClick()
        val details = launcher.follow() as RecipeDetailsActivity
        // Looks one level into each fragment's child fragments for the eat tab; single() fails
        // unless exactly one such fragment exists.
        val eat = details.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<RecipeDetailsFoodTabFragment>().single().requireView()
        eat.findViewById<EditText>(R.id.portions_count_et).setText("2")
        // Runs work posted by the text change before save is tapped, so the saved entry uses 2
        // servings.
        idle()
        eat.findViewById<View>(R.id.fem_save_btn).performClick()
        // It comes back to the add-food screen ticked; Done logs it.
        assertEquals(add, launcher.follow())
        // Saving finished the details screen rather than leaving it under the add-food screen.
        assertTrue(details.isDestroyed)
        // The add-food screen's Done is the custom view in its action bar, not a menu item.
        add.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertEquals(main, launcher.follow())
        awaitUntil { "Pasta bake" in diaryTexts(diary) }
        // single() proves exactly one recipe entry exists for today; getDay must return a day, or
        // !! fails.
        val entry = RecipeJournalDay.getDay(context, Utils.getTodayDateInt())!!.entries2.single()
        assertEquals(listOf("Pasta bake", MealType.Dinner, 2.0), listOf(entry.getName(), entry.meal, entry.portionAmount))
        // It holds the energy the server gives two servings of the recipe.
        val serving = Regex("<energyPerPortion>([\\d.]+)</energyPerPortion>").find(recipePage("Pasta bake"))!!.groupValues[1].toDouble()
        // For example, if a serving is 312.6 kcal, the entry must hold between 624.7 and 625.7.
        assertEquals(2 * serving, entry.energyPerEntry, 0.5)
        // The diary's upload (the app in the background) takes it to the server, in dinner, at 2 servings.
        launcher.home()
        // serverDay is fetched again on every poll until the upload shows up.
        awaitUntil { "<name>Pasta bake</name>" in serverDay(Utils.getTodayDateInt()) }
        val onServer = serverDay(Utils.getTodayDateInt())
        // The meal is stored on the server as its localOrdinal number; on failure, the whole day's
        // XML is the message.
        assertTrue(onServer, "<meal>${MealType.Dinner.localOrdinal}</meal>" in onServer && "<portionAmount>2.0</portionAmount>" in onServer)

        // Tapped in the diary, the entry opens on the recipe's eat tab at its 2 servings; made 3.5, it is kept so, here and on the server.
        assertEquals(main, launcher.bringToFront())
        diaryRow(diary, "Pasta bake").performClick()
        val change = launcher.follow() as RecipeDetailsActivity
        val changeTab = change.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<RecipeDetailsFoodTabFragment>().single().requireView()
        val servings = changeTab.findViewById<EditText>(R.id.portions_count_et)
        // The servings field is filled from the stored entry after the screen opens; the test
        // waits for 2.0 before changing it.
        awaitUntil { servings.text.toString().toDoubleOrNull() == 2.0 }
        servings.setText("3.5")
        idle()
        changeTab.findViewById<View>(R.id.fem_save_btn).performClick()
        assertEquals(main, launcher.follow())
        awaitUntil { RecipeJournalDay.getDay(context, Utils.getTodayDateInt())!!.entries2.single().portionAmount == 3.5 }
        // Energy is recomputed for the new amount: 3.5 servings of the same recipe.
        assertEquals(3.5 * serving, RecipeJournalDay.getDay(context, Utils.getTodayDateInt())!!.entries2.single().energyPerEntry, 0.5)
        launcher.home()
        awaitUntil { "<portionAmount>3.5</portionAmount>" in serverDay(Utils.getTodayDateInt()) }
        // Splitting on the name gives exactly 2 parts only if the name occurs once, so the change
        // replaced the server entry rather than adding a second one.
        assertTrue(serverDay(Utils.getTodayDateInt()).split("<name>Pasta bake</name>").size == 2)
    }

    /** The diary's row of the entry named [name]. */
    private fun diaryRow(diary: FoodJournalFragment, name: String): View {
        val list = diary.food_journal_new_body!!
        // Scrolls to each position and idles so RecyclerView binds that holder; firstNotNullOf
        // throws if no row matches.
        return (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            (list.findViewHolderForAdapterPosition(position) as? FoodJournalAdapter.FoodItemViewHolder)
                ?.takeIf { name in texts(it.itemView) }?.rowView
        }
    }

    /** The day as the server keeps it, read with the stored member's credentials. */
    private fun serverDay(dateInt: Int): String {
        // Credentials.load is suspending, so it is run blocking; it is null before signUp.
        val member = runBlocking { Credentials.load(context) }!!
        // The stored credentials travel as the query parameters c_id, c_s and c_d, each
        // URL-encoded.
        return URL(backend.url("recipeJournalDayRequest") +
            "?dt=$dateInt&c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}").readText()
    }

    @Test
    fun createsFindsAndEditsAnOwnRecipe() {
        signUp("carl@example.com", "carl_cooks")
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { diaryTexts(diary).isNotEmpty() }

        // Lunch's "+", the Recipes page: no own recipe yet, only the "add new" row, which opens the editor.
        val add = openAddFood(main, diary, MealType.Lunch)
        val newRow = context.getString(R.string.recipes_add_new_item_title)
        // Exactly one row with one text means the member has no recipe yet, only "add new".
        awaitUntil { rows(recipesPage(add)) == listOf(listOf(newRow)) }
        row(recipesPage(add), newRow).performClick()
        val create = launcher.follow() as CreateRecipeActivity
        // Servings, times, two ingredients (the first food each search finds) and two directions, but no name: refused.
        type(create, R.id.servings_number_et, "2")
        type(create, R.id.prep_time_et, "10")
        type(create, R.id.cook_time_et, "25")
        answerDialog(create, R.id.add_ingredient_btn, "rolled oats")
        answerDialog(create, R.id.add_ingredient_btn, "banana")
        // The ingredient rows appear only after each dialog's lookup finishes, so the test waits
        // for at least two rows of text.
        awaitUntil { recyclerTexts(create.findViewById(R.id.ingredients_recycler_view)).size >= 2 }
        answerDialog(create, R.id.add_direction_btn, "Cook the oats in water")
        answerDialog(create, R.id.add_direction_btn, "Slice the banana on top")
        // The save item is clicked by the id Menu.FIRST.
        shadowOf(create).clickMenuItem(Menu.FIRST)
        // A refused save shows this toast and leaves the editor open.
        assertEquals(context.getString(R.string.recipe_missing_fields), ShadowToast.getTextOfLatestToast())
        assertFalse(create.isFinishing)
        // Named, it is saved on the server, and the Recipes page lists it.
        type(create, R.id.recipe_name_et, "Banana porridge")
        shadowOf(create).clickMenuItem(Menu.FIRST)
        assertEquals(add, launcher.follow())
        // Two rows: the new recipe and "add new".
        awaitUntil { rows(recipesPage(add)).size == 2 }
        assertEquals("Banana porridge", rows(recipesPage(add)).first().first().trim())
        val saved = recipePage("Banana porridge")
        // Servings typed as "2" are stored as the decimal 2.0; the directions are matched as plain
        // text anywhere in the page.
        assertTrue(saved, listOf("<servings>2.0</servings>", "<preparationtimemin>10</preparationtimemin>", "<cookingtimemin>25</cookingtimemin>",
            "<title>Rolled oats</title>", "<title>Banana</title>", "Cook the oats in water", "Slice the banana on top").all { it in saved })
        // Each ingredient is kept as its food (rolled oats 13, banana 2).
        assertTrue(saved, "<associatedRecipeId>13</associatedRecipeId>" in saved && "<associatedRecipeId>2</associatedRecipeId>" in saved)

        // Edited from its details (the cook tab's done): renamed and made for 3.
        row(recipesPage(add), "Banana porridge").performClick()
        val details = launcher.follow() as RecipeDetailsActivity
        // It opens on the eat tab; the recipe tab offers done, for a recipe of one's own that is not published.
        details.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        // Ingredient text anywhere in the window shows the recipe tab has loaded.
        awaitUntil { "Rolled oats" in texts(details.window.decorView).joinToString() }
        // The menu is prepared as it is shown.
        val menu = shadowOf(details).optionsMenu
        // Calls onPreparePanel directly so the activity's prepare step sets visibility on the
        // shadow's menu before it is checked.
        details.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)
        assertTrue(menu.findItem(R.id.menu_done).isVisible)
        shadowOf(details).clickMenuItem(R.id.menu_done)
        val edit = launcher.follow() as CreateRecipeActivity
        // The editor loads the recipe after it opens, so the name is awaited before anything is
        // typed over it.
        awaitUntil { edit.findViewById<EditText>(R.id.recipe_name_et).text.toString() == "Banana porridge" }
        assertEquals("2.0", edit.findViewById<EditText>(R.id.servings_number_et).text.toString())
        type(edit, R.id.recipe_name_et, "Banana porridge for three")
        type(edit, R.id.servings_number_et, "3")
        shadowOf(edit).clickMenuItem(Menu.FIRST)
        assertEquals(add, launcher.follow())
        awaitUntil { rows(recipesPage(add)).first().first().trim() == "Banana porridge for three" }
        // Still two rows: the edit replaced the recipe instead of adding one.
        assertEquals(2, rows(recipesPage(add)).size)
        val page = recipePage("Banana porridge for three")
        assertTrue(page.contains("<servings>3.0</servings>"))

        // Logged from its details at 2 servings: the entry holds the energy the server gives a serving of it.
        row(recipesPage(add), "Banana porridge for three").performClick()
        val eatTab = launcher.follow() as RecipeDetailsActivity
        val eat = eatTab.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<RecipeDetailsFoodTabFragment>().single().requireView()
        eat.findViewById<EditText>(R.id.portions_count_et).setText("2")
        idle()
        eat.findViewById<View>(R.id.fem_save_btn).performClick()
        assertEquals(add, launcher.follow())
        add.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertEquals(main, launcher.follow())
        awaitUntil { "Banana porridge for three" in diaryTexts(diary) }
        // Read from the page fetched after the edit, so this is a serving of the 3-serving recipe.
        val serving = Regex("<energyPerPortion>([\\d.]+)</energyPerPortion>").find(page)!!.groupValues[1].toDouble()
        // Guards the energy check below, which would otherwise also pass with 0 == 0.
        assertTrue(page, serving > 0)
        val entry = RecipeJournalDay.getDay(context, Utils.getTodayDateInt())!!.entries2.single()
        assertEquals(listOf(MealType.Lunch, 2.0), listOf(entry.meal, entry.portionAmount))
        assertEquals(2 * serving, entry.energyPerEntry, 0.5) // kept as whole kcal
    }

    /**
     * Sets the field, then idles so watchers on it run before the next step.
     */
    private fun type(activity: android.app.Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        idle()
    }

    /** Taps [button], types [text] into the dialog it opens and confirms it. */
    private fun answerDialog(activity: android.app.Activity, button: Int, text: String) {
        activity.findViewById<View>(button).performClick()
        idle()
        // The cast fails unless the newest dialog is an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Depth-first search of the dialog's view tree; returns the first EditText found, or null.
        fun field(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
        field(dialog.window!!.decorView)!!.setText(text)
        // The positive button confirms the typed text; idle then lets the screen take it in.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The member's own recipe of that title as the server's recipe page gives it. */
    private fun recipePage(title: String): String {
        val member = runBlocking { Credentials.load(context) }!!
        // Lists the member's recipes using the stored credentials.
        val overviews = URL(backend.url("url_recipe_overview") + "?fl=4&c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}" +
            "&c_d=${enc(member.dParamValue())}").readText()
        // Pulls id and title pairs from the listing; single fails if no recipe, or more than one,
        // has this title, so titles within a test must differ.
        val id = Regex("<recipe><id>(\\d+)</id><title>([^<]*)</title>").findAll(overviews).single { it.groupValues[2] == title }.groupValues[1]
        // The page itself is fetched by recipe id alone.
        return URL(backend.url("path_recipe_page") + "?rid=$id").readText()
    }

    private fun recipesPage(add: FoodJournalAddActivity): FoodJournalAddRecipesFragment {
        val pager = add.findViewById<ViewPager>(R.id.food_journal_add_pager)
        // Index 3 is the Recipes page; switching to it and idling makes the pager create its
        // fragment.
        pager.currentItem = 3
        idle()
        val hub = add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment
        return hub.childFragmentManager.fragments.filterIsInstance<FoodJournalAddRecipesFragment>().single()
    }

    /** Saves an own recipe on the server as the form API takes it: the recipe, then each ingredient (food id to servings). */
    private fun saveOnServer(title: String, servings: Int, vararg ingredients: Pair<Int, Double>) {
        // The reply carries the new recipe id after "SUCCESS:"; if that marker is missing,
        // substringAfter returns the whole reply and the first ingredient save fails its check.
        val saved = post("path_custom_recipe", "action=save&title=${enc(title)}&servings=$servings")
        val id = saved.substringAfter("SUCCESS:").trim()
        for ((food, amount) in ingredients) {
            // For the pair 16 to 2.0 this sends rid=16&portionamount=2.0 with portionid=0; each
            // save must answer "True".
            assertEquals("True", post("path_recipe_action", "action=ingredientsave&prid=$id&rid=$food&portionid=0&portionamount=$amount").trim())
        }
    }

    private fun post(name: String, query: String): String {
        val member = runBlocking { Credentials.load(context) }!!
        val auth = "c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}"
        // Everything, credentials included, travels in the query string; the request body is
        // empty.
        val conn = URL(backend.url(name) + "?" + query + "&" + auth).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        // doOutput with an empty write makes this a POST with no body; the request is sent when
        // the response is read.
        conn.outputStream.use { it.write(ByteArray(0)) }
        // HttpURLConnection throws on an error status when inputStream is read, so a failed
        // request fails the test.
        return conn.inputStream.use { String(it.readBytes()) }
    }

    /**
     * UTF-8 form encoding, so "Pasta salad" becomes "Pasta+salad"; a null argument is sent as the
     * text "null".
     */
    private fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")

    /** The sheet of the meal's "+", its saved-food entry: the add-food screen it starts. */
    private fun openAddFood(main: BottomNavigationActivity, diary: FoodJournalFragment, meal: MealType): FoodJournalAddActivity {
        // The meal's title is localized by a suspending call and matched against the diary's
        // heading rows.
        val title = runBlocking { meal.toString(context) }
        val list = diary.food_journal_new_body!!
        // Scrolls and idles at each position so the heading's holder is bound before its title is
        // read; throws if no heading matches.
        val heading = (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView
                ?.takeIf { it.findViewById<TextView>(R.id.food_journal_heading_row_title)?.text?.toString() == title }
        }
        heading.findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
        // The "+" opens one bottom sheet whose single child fragment holds the Compose launcher.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<BaseBottomSheetDialogFragment>().single()
            .childFragmentManager.fragments.single().requireView()
        // The button is found by its Compose test tag, not by text.
        val node = nodes(sheet).first { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_my_saved_food" }
        // The tagged node may not carry the click itself, so its subtree and then its ancestors
        // are searched for the nearest node with OnClick.
        val target = (subtree(node) + generateSequence(node.parent) { it.parent }).first { SemanticsActions.OnClick in it.config }
        // Invokes the semantics click action directly, without a touch event.
        target.config[SemanticsActions.OnClick].action!!()
        idle()
        return launcher.follow() as FoodJournalAddActivity
    }

    /**
     * Walks the view tree; at a Compose root it first measures and lays out so the semantics are
     * current, then returns the unmerged tree so tagged children stay separate nodes.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.measureAndLayoutForTest().let { subtree(view.semanticsOwner.unmergedRootSemanticsNode) }
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Preorder: the node, then each child's subtree.
     */
    private fun subtree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { subtree(it) }

    private fun search(search: FoodJournalAddChildSearchFragment, text: String) {
        // Rows are recorded first so the wait below ignores results already on screen.
        val before = rows(search)
        val input = search.requireView().findViewById<CustomSearchInputLayout>(R.id.search_list_search_input).helper.editText
        input.setText(text)
        // Fires the keyboard's search action, as pressing search on the keyboard does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Passes only once the rows differ from before and are not empty.
        awaitUntil { rows(search).let { it != before && it.isNotEmpty() } }
    }

    /** The row of a list page that starts with [title]. */
    private fun row(page: AbstractListFragment, title: String): View {
        val list = page.requireView().findViewById<ListView>(android.R.id.list)
        // Each row is built through adapter.getView with no recycled view, so it need not be on
        // screen; the match is on the row's first visible text, trimmed.
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }.first { texts(it).firstOrNull()?.trim() == title }
    }

    private fun rows(page: AbstractListFragment): List<List<String>> {
        val list = page.requireView().findViewById<ListView>(android.R.id.list)
        // A list with no adapter yet gives no rows; each row is the list of its visible texts.
        return (0 until (list.adapter?.count ?: 0)).map { texts(list.adapter.getView(it, null, list)) }
    }

    private fun diaryTexts(diary: FoodJournalFragment): List<String> {
        val list = diary.food_journal_new_body ?: return emptyList()
        // Empty unless the adapter shows today, so waits on diary content ignore a day still being
        // swapped in.
        if ((list.adapter as? FoodJournalAdapter)?.day?.dateInt != Utils.getTodayDateInt()) return emptyList()
        return recyclerTexts(list)
    }

    private fun recyclerTexts(list: RecyclerView): List<String> {
        val out = ArrayList<String>()
        // Only holders near the viewport exist, so each position is scrolled to and bound first; a
        // position still unbound is skipped.
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.let { out += texts(it) }
        }
        return out
    }

    /**
     * Depth-first, visible views only: a hidden parent hides its whole subtree, and empty texts
     * are dropped; an EditText counts as a TextView.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString())
        else if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    private fun signUp(email: String, name: String) {
        // Runs on the IO dispatcher and is polled with awaitUntil, which keeps the main looper
        // turning while sign-up runs.
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        awaitUntil { signUp.isCompleted }
        // await returns at once after completion; the new account must come back linked.
        assertTrue(runBlocking { signUp.await() }.isLinked)
    }

    /**
     * 20 rounds of 50 ms looper time and 10 ms real sleep: about 1 s of main-looper time and 0.2 s
     * of wall time, giving background threads time to post back.
     */
    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    private fun awaitUntil(done: () -> Boolean) {
        // A 30 s wall-clock limit; past it, the assertion fails with "timed out".
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // Each pass advances the main looper 10 ms and sleeps 10 ms so background threads can
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        // One last idle runs whatever the condition's work left queued.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
