/*
 * Drives the app end to end under Robolectric against a local Backend that is started for each
 * test. A member signs up, the diary's lunch heading opens the add-food search, and createFood
 * walks the editor's sub-screens in a fixed order: brand, name, nutrition form and preview,
 * category, and an optional package photo. The saved food is then checked in food info, in today's
 * journal, in the search and in the server's store, which is read by reflection. Launcher.follow
 * yields each newly opened screen, and finished is compared with the editor that a sub-screen must
 * return to. Every UI action is followed by idle or awaitUntil, so that posted main-looper work
 * runs before the next check.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_services_impl.ProductPackageImageUploadService
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.newfoodsearch.BaseBottomSheetDialogFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps
import com.selrobex.android.ui.MLKitCaptureActivity
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.fragments.FoodJournalAddChildSearchFragment
import com.selrobex.android.ui.fragments.FoodJournalAddFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import java.io.File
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A member creates a food from the search page's create-food row (brand, name, serving and nutrition,
 * category), finds it in the search and logs it; a food without a product name is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class CreateFoodTest {
    /**
     * Replaced before every test and stopped after it; serverFoods reads its in-memory store by
     * reflection.
     */
    private lateinit var backend: Backend
    /**
     * Opens the main screen and hands out the screens that later open or close; it is closed after
     * each test.
     */
    private lateinit var launcher: Launcher
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Every test gets its own server on the fixed DEFAULT_PORT, so stopServer releasing the port
     * is what lets the next test start another.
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
    fun createdFoodsAreFoundInTheSearchAndLogged() {
        // Signing up before launch means the member is stored by the time the main screen starts.
        signUp("cody@example.com", "cody_cooks")
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        // openAddFood reads the diary list's adapter with a non-null assertion and its item count,
        // so the adapter must exist first.
        awaitUntil { diary.food_journal_new_body?.adapter != null }

        // The add screen's fragment must hold exactly one search child; single() throws on none or
        // several.
        val add = openAddFood(main, diary)
        val search = (add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment)
            .childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        search(search, "granola bar")
        // For a member with no foods yet, the search lists the no-results message among its row
        // texts; the dumped rows become the failure message.
        assertTrue(rows(search).toString(), context.getString(R.string.searchNoResultsMessage) in rows(search).flatten())

        // The create-food row below the results opens the new-food editor.
        createFood(search, brand = "Crunchy Co", name = "Granola bar", serving = "1 bar" to "40", calories = "190", category = "Granola", refuseNoName = true)
        // Only this food gets a package photo and a vitamin D value: 2.6 typed, and 13% expected
        // as its share on the preview.
        createFood(search, brand = "Dairy Farm", name = "Greek yogurt", serving = "1 cup" to "170", calories = "130", category = "Yogurts", photo = true, vitaminD = "2.6" to "13%")

        // Both are in today's lunch, and the search finds them.
        awaitUntil {
            // Both entries land in Lunch because openAddFood opened the add screen from the lunch
            // heading; names and meals must match in this order.
            RecipeJournalDay.getDay(context, Utils.getTodayDateInt())?.entries2?.map { it.getName() to it.meal } ==
                listOf("Granola bar" to MealType.Lunch, "Greek yogurt" to MealType.Lunch)
        }
        // The server keeps each with its serving, and the yogurt's package photo.
        assertEquals(listOf("Granola bar" to listOf("1 bar", 40.0), "Greek yogurt" to listOf("1 cup", 170.0)), serverServings())
        // Per server food, the number of stored images: none for the granola bar, and one for the
        // yogurt's package photo.
        assertEquals(listOf(0, 1), serverFoods().map { (field(it, "images") as List<*>).size })
        // The granola bar's vitamin D stays null because its form field was left empty; the yogurt
        // keeps the 2.6 that was typed.
        assertEquals(listOf(null, 2.6), serverFoods().map { field(it, "vitaminD") })
        search(search, "granola bar")
        // A search row's first visible text is the food's name with its brand in parentheses,
        // after trimming.
        assertEquals("Granola bar (Crunchy Co)", rows(search).first().first().trim())
        search(search, "yogurt")
        // The granola's rows may change once more before the yogurt's show (under load).
        awaitUntil { rows(search).any { it.firstOrNull()?.trim() == "Greek yogurt (Dairy Farm)" } }
    }

    @Test
    fun aBrandOfTwoWordsIsTypedKeyByKey() {
        signUp("bree@example.com", "bree_brands")
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { diary.food_journal_new_body?.adapter != null }
        val add = openAddFood(main, diary)
        val search = (add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment)
            .childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        search(search, "granola bar")
        // The create row is found the same way as in createFood: it is the first adapter row
        // holding image_search_button.
        val list = search.requireView().findViewById<ListView>(android.R.id.list)
        (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .first { it.findViewById<View>(R.id.image_search_button) != null }.findViewById<View>(R.id.image_search_button).performClick()
        idle()
        val editorActivity = launcher.follow()!!
        tapRow(fragment<CustomEntryEditAdvancedFragment>(editorActivity), context.getString(R.string.brand_title))
        val brandScreen = launcher.follow()!!
        tapRow(fragment<CustomEntryBrandEditFragment>(brandScreen), context.getString(R.string.brand_manufacturer))

        // Typed one key at a time, as a keyboard does: the space between the words stays.
        val field = brandScreen.findViewById<EditText>(R.id.searchLayoutInput)
        "Crunchy Co".forEach { field.text.insert(field.selectionEnd, it.toString()) }
        // The idle lets any text watcher on the field run before the text is read back; the space
        // between the two words must survive.
        idle()
        assertEquals("Crunchy Co", field.text.toString())
    }

    /** The editor's barcode value starts the barcode scanner; the food being created stays open. */
    @Test
    fun barcodeValueStartsTheScannerAndKeepsTheEntry() {
        signUp("bea@example.com", "bea_scans")
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { diary.food_journal_new_body?.adapter != null }
        val search = (openAddFood(main, diary).supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment)
            .childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single()
        search(search, "granola bar")
        val list = search.requireView().findViewById<ListView>(android.R.id.list)
        (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<View>(R.id.image_search_button) }
            .first { it != null }.performClick()
        idle()
        val editorActivity = launcher.follow()!!
        // Only the barcode row is tapped, with nothing else filled in on the editor.
        editorActivity.findViewById<View>(R.id.barcodeValue).performClick()
        idle()
        // The scanner must be started for a result, so its code can come back to this editor.
        assertEquals(MLKitCaptureActivity::class.java.name, shadowOf(editorActivity).nextStartedActivityForResult?.intent?.component?.className)
        // The editor must not be finishing, so the entry being created stays open while the
        // scanner runs.
        assertFalse(editorActivity.isFinishing)
    }

    /**
     * Precondition: the search currently shows its create row. Each sub-screen must close back to
     * the editor before the next tapRow, because tapRow reads the editor's list.
     */
    private fun createFood(
        search: FoodJournalAddChildSearchFragment, brand: String, name: String, serving: Pair<String, String>, calories: String,
        category: String, refuseNoName: Boolean = false, photo: Boolean = false, vitaminD: Pair<String, String>? = null,
    ) {
        val list = search.requireView().findViewById<ListView>(android.R.id.list)
        // Rows are built by getView without a convertView or parent attachment, so the click goes
        // to a detached copy of the row; the first row with image_search_button is taken.
        val createRow = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .first { it.findViewById<View>(R.id.image_search_button) != null }
        createRow.findViewById<View>(R.id.image_search_button).performClick()
        idle()
        val editorActivity = launcher.follow()!!
        // fragment() waits until the editor fragment has a view, since tapRow calls requireView on
        // it.
        val editor = fragment<CustomEntryEditAdvancedFragment>(editorActivity)

        // Brand: a manufacturer, typed in.
        tapRow(editor, context.getString(R.string.brand_title))
        val brandScreen = launcher.follow()!!
        val brandEdit = fragment<CustomEntryBrandEditFragment>(brandScreen)
        tapRow(brandEdit, context.getString(R.string.brand_manufacturer))
        // Enter saves the brand and closes the brand screen.
        typeAndEnter(brandScreen.findViewById(R.id.searchLayoutInput), brand)
        // The screen returned to must be the editor itself, not some other activity.
        assertEquals(editorActivity, launcher.finished())

        // The name has not been set yet at this point, so saving must be refused with the name
        // error toast.
        if (refuseNoName) {
            editorActivity.findViewById<View>(R.id.saveButton).performClick()
            idle()
            assertEquals(context.getString(R.string.se_create_food_name_error_pe_mods), ShadowToast.getTextOfLatestToast())
        }

        // Product name.
        tapRow(editor, context.getString(R.string.product_title))
        val productScreen = launcher.follow()!!
        typeAndEnter(productScreen.findViewById(R.id.product_name_text), name)
        assertEquals(editorActivity, launcher.finished())

        // Nutrition: per serving, then the form's serving (its name and grams) and calories, then the preview's save.
        tapRow(editor, context.getString(R.string.nutrition_title))
        // Tapping nutrition must show exactly one dialog fragment, an AlertDialog listing the ways
        // to enter nutrition.
        val servingDialog = editorActivity.let { it as FragmentActivity }.supportFragmentManager.fragments
            .filterIsInstance<DialogFragment>().single().dialog as AlertDialog
        // The click passes no view, with position and id both 2, which is the third item.
        servingDialog.listView.performItemClick(null, 2, 2L)
        idle()
        val form = launcher.follow()!!
        // Serving name, metric grams and energy go through each custom layout's helper EditText.
        form.findViewById<CustomTextInputLayout>(R.id.servingSizeInput).helper.editText.setText(serving.first)
        form.findViewById<CustomNumericInputLayout>(R.id.metricServingSizeInput).helper.editText.setText(serving.second)
        form.findViewById<CustomNumericInputLayout>(R.id.energyInput).helper.editText.setText(calories)
        // Without vitamin D the field stays empty, which the preview must later show as
        // RecipeJournalEntry.emptyText().
        vitaminD?.let { form.findViewById<CustomNumericInputLayout>(R.id.vitaminDInput).helper.editText.setText(it.first) }
        idle()
        // Next stays off until the form's required values (serving, energy, carbohydrate, fat, protein) stand.
        assertFalse(form.findViewById<View>(R.id.actionButton).isEnabled)
        // Zero counts as a value: carbohydrate, fat and protein at "0" are enough to enable Next.
        listOf(R.id.carbohydrateInput, R.id.fatInput, R.id.proteinInput).forEach { form.findViewById<CustomNumericInputLayout>(it).helper.editText.setText("0") }
        idle()
        assertTrue(form.findViewById<View>(R.id.actionButton).isEnabled)
        form.findViewById<View>(R.id.actionButton).performClick()
        idle()
        val preview = launcher.follow()!!
        // The preview's panel: the energy's share of the RDI, and the vitamin D typed, in micrograms, with its share (none
        // when nothing was typed).
        awaitUntil { preview.findViewById<TextView>(R.id.energyPercent)?.text?.isNotEmpty() == true }
        idle()
        // With vitamin D, its expected share (for example "13%"); without it, the empty text.
        assertEquals(vitaminD?.second ?: RecipeJournalEntry.emptyText(), preview.findViewById<TextView>(R.id.vitaminDPercent).text.toString())
        // The value is the typed number with the microgram suffix directly appended, for example
        // "2.6" followed by the short unit.
        vitaminD?.let { assertEquals(it.first + context.getString(R.string.microgramShort), preview.findViewById<TextView>(R.id.vitaminDValue).text.toString()) }
        UserSteps.tapText(preview, context.getString(R.string.save))
        // Two screens were followed, the form and then the preview, so two finishes are taken;
        // only the last is checked against the editor.
        launcher.finished()
        assertEquals(editorActivity, launcher.finished())

        // Category: typed in as a new one, then saved.
        tapRow(editor, context.getString(R.string.categories_title))
        val tagsScreen = launcher.follow()!!
        val tags = fragment<CustomEntryTagsEditFragment>(tagsScreen)
        // The suggested categories, then the row that adds one.
        tapRow(tags, context.getString(R.string.w))
        typeAndEnter(tagsScreen.findViewById(R.id.searchListInput), category)
        // The menu click stores the categories and closes the screen, which is checked next.
        shadowOf(tagsScreen).clickMenuItem(R.id.a)
        idle()
        assertEquals(editorActivity, launcher.finished())

        // The photo must be taken before save, since save is what starts the upload of package
        // photos.
        if (photo) takePackagePhoto(editor, editorActivity)
        editorActivity.findViewById<View>(R.id.saveButton).performClick()
        idle()
        // The saved food opens in food info, which logs it to the meal of the add-food screen.
        val info = launcher.follow()!!
        if (photo) {
            // The save starts the package photos' upload, a service of the app.
            var upload: android.content.Intent? = null
            // nextStartedService hands out each started service once, so non-matching ones are
            // dropped and polling continues until the upload service appears; its intent is kept
            // for the next step.
            awaitUntil { shadowOf(context as Application).nextStartedService?.takeIf { it.component?.className == ProductPackageImageUploadService::class.java.name }.also { upload = it } != null }
            // Robolectric does not run a started service by itself, so the service is built with
            // the captured intent and its start command is run with flags 0 and startId 1.
            Robolectric.buildService(ProductPackageImageUploadService::class.java, upload).create().startCommand(0, 1)
            // The upload reaches the server asynchronously, so the store is polled until some food
            // has an image.
            awaitUntil { serverFoods().any { (field(it, "images") as List<*>).isNotEmpty() } }
        }
        // Food info shows the food once its load ends.
        awaitUntil { listOf(R.id.food_name_tv, R.id.calories_tv).all { info.findViewById<TextView>(it).text.isNotEmpty() } &&
            info.findViewById<Spinner>(R.id.serving_type).selectedView != null }
        assertEquals(name, info.findViewById<TextView>(R.id.food_name_tv).text.toString())
        assertEquals(brand, info.findViewById<TextView>(R.id.brand_name_tv).text.toString())
        assertEquals(calories, info.findViewById<TextView>(R.id.calories_tv).text.toString())
        // The selected serving's visible texts must contain the serving name somewhere, for
        // example "1 bar" inside a longer label.
        val shownServing = texts(info.findViewById<Spinner>(R.id.serving_type).selectedView)
        assertTrue(shownServing.toString(), shownServing.any { serving.first in it })
        // Save on food info logs the food; finished then consumes the closed info screen.
        info.findViewById<View>(R.id.fem_save_btn).performClick()
        awaitUntil { info.isFinishing }
        launcher.finished()
    }

    /**
     * The package photos row, then the packaging cell: the camera (another app) takes a picture into the file it is
     * handed; the page's confirm returns to the editor.
     */
    private fun takePackagePhoto(editor: CustomEntryEditAdvancedFragment, editorActivity: Activity) {
        // The editor offers package photos on a phone with a camera, which the member lets the app use. (The host reports the
        // camera only from here: with one, the nutrition step above scans the label in place of the form.)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        tapRow(editor, context.getString(R.string.package_photos_title))
        val photosScreen = launcher.follow()!!
        val photos = fragment<CustomEntryPackagePhotosFragment>(photosScreen)
        // The cells are read through AbsListView, so either a list or a grid layout works.
        val cells = photos.requireView().findViewById<AbsListView>(android.R.id.list)
        // The first cell is the packaging cell; like the other rows, it is clicked on a freshly
        // built view.
        cells.adapter.getView(0, null, cells).performClick()
        idle()
        val camera = shadowOf(photosScreen).nextStartedActivityForResult
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.action)
        // The file the app handed the camera is named by the last entry of its photo list; the
        // test writes a 600 by 400 JPEG there at quality 90, as the camera app would.
        val picture = File(context.filesDir, "images/prod_package_cam/" + photos.photoViewModel.photos!!.last())
        picture.outputStream().use { Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // RESULT_OK is delivered with no data intent, so the app must read the picture from its
        // own file.
        shadowOf(photosScreen).receiveResult(camera.intent, Activity.RESULT_OK, null)
        idle()
        shadowOf(photosScreen).clickMenuItem(R.id.action_confirm)
        idle()
        // Confirming closes the photos page, and the next screen must be the editor again.
        assertEquals(editorActivity, launcher.follow())
    }

    /**
     * getDeclaredField looks only at the runtime class, not its superclasses, and throws if the
     * name is missing.
     */
    private fun field(owner: Any, name: String): Any? = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /** The members' foods on the server. */
    private fun serverFoods() = (field(field(field(backend, "store")!!, "foods")!!, "byId") as Map<*, *>).values.filter { field(it!!, "owner") != 0L }.map { it!! }

    /** The members' foods on the server, each with its one serving (name and grams). */
    private fun serverServings(): List<Pair<Any?, List<Any?>>> = serverFoods().map { food ->
        val portion = (field(food, "portions") as List<*>).single()!!
        // Each server food must have exactly one portion; its description and grams pair with the
        // food's title.
        field(food, "title") to listOf(field(portion, "description"), field(portion, "grams"))
    }

    /** Types [text] and presses Enter, which saves the field. */
    private fun typeAndEnter(field: EditText, text: String) {
        // setText plus an idle first, so that watchers see the text before Enter arrives.
        field.setText(text)
        idle()
        // Both a key-down and a key-up Enter are sent, as a hardware key would send them.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        idle()
    }

    private fun tapRow(fragment: androidx.fragment.app.Fragment, title: String) {
        val list = fragment.requireView().findViewById<ListView>(android.R.id.list)
        // A row matches only if it is enabled and one of its visible texts equals the title
        // exactly; first() throws when none does.
        val position = (0 until list.adapter.count).first { list.adapter.isEnabled(it) && title in texts(list.adapter.getView(it, null, list)) }
        // The click goes through the ListView, so its item-click listener runs with the freshly
        // built row view.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        idle()
    }

    private inline fun <reified T : androidx.fragment.app.Fragment> fragment(activity: Activity): T {
        var found: T? = null
        awaitUntil {
            // A fragment counts only once its view exists; the first such fragment of type T is
            // taken.
            found = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }
            found != null
        }
        return found!!
    }

    /** The meal's "+" in the diary, then the sheet's saved-food entry: the add-food screen with its search. */
    private fun openAddFood(main: BottomNavigationActivity, diary: FoodJournalFragment): FoodJournalAddActivity {
        // The meal's display name comes from a suspend toString, so it is read in runBlocking.
        val title = runBlocking { MealType.Lunch.toString(context) }
        val list = diary.food_journal_new_body!!
        // RecyclerView binds only what is on screen, so each position is scrolled to and the
        // looper idled before its holder is read; firstNotNullOf throws if no heading shows the
        // lunch title.
        val heading = (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView
                ?.takeIf { it.findViewById<TextView>(R.id.food_journal_heading_row_title)?.text?.toString() == title }
        }
        heading.findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
        // The sheet must be the single bottom-sheet dialog, and its single child fragment's view
        // holds the Compose launcher.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<BaseBottomSheetDialogFragment>().single()
            .childFragmentManager.fragments.single().requireView()
        tapTag(sheet, "food_launcher_button_my_saved_food")
        return launcher.follow() as FoodJournalAddActivity
    }

    private fun tapTag(root: View, tag: String) {
        val nodes = composeNodes(root)
        // The node is matched by its test tag in the unmerged tree, so tags on inner nodes are
        // found.
        val node = nodes.first { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.TestTag) == tag }
        // The click action may sit on the tagged node, inside it, or on an ancestor; the node's
        // own subtree is searched first, then the parents upward.
        val target = (subtree(node) + generateSequence(node.parent) { it.parent })
            .first { androidx.compose.ui.semantics.SemanticsActions.OnClick in it.config }
        target.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!()
        idle()
    }

    private fun composeNodes(view: View): List<androidx.compose.ui.semantics.SemanticsNode> = when (view) {
        is androidx.compose.ui.platform.ViewRootForTest -> view.measureAndLayoutForTest().let { subtree(view.semanticsOwner.unmergedRootSemanticsNode) }
        is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Pre-order: a node comes before its children.
     */
    private fun subtree(node: androidx.compose.ui.semantics.SemanticsNode): List<androidx.compose.ui.semantics.SemanticsNode> =
        listOf(node) + node.children.flatMap { subtree(it) }

    private fun search(search: FoodJournalAddChildSearchFragment, text: String) {
        // Rows are snapshotted first, and the wait ends only when they change and are non-empty; a
        // search giving the same rows as before would time out.
        val before = rows(search)
        val input = search.requireView().findViewById<CustomSearchInputLayout>(R.id.search_list_search_input).helper.editText
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitUntil { rows(search).let { it != before && it.isNotEmpty() } }
    }

    private fun rows(search: FoodJournalAddChildSearchFragment): List<List<String>> {
        val list = search.requireView().findViewById<ListView>(android.R.id.list)
        // Non-breaking spaces become plain spaces, so comparisons can use ordinary strings.
        return (0 until (list.adapter?.count ?: 0)).map { row -> texts(list.adapter.getView(row, null, list)).map { it.replace('\u00A0', ' ') } }
    }

    /**
     * Only visible TextViews with text count, and an invisible ViewGroup hides its whole subtree;
     * a visible view inside an invisible parent is skipped.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString())
        else if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    private fun signUp(email: String, name: String) {
        // Sign-up runs on an IO coroutine while awaitUntil keeps idling the main looper, so work
        // posted to the main thread meanwhile still runs.
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        awaitUntil { signUp.isCompleted }
        // The finished call's result must report isLinked, or the test stops here.
        assertTrue(runBlocking { signUp.await() }.isLinked)
    }

    /**
     * Twenty rounds of 50 ms looper time and 10 ms real sleep: about 1 s on the looper and 200 ms
     * of wall time for background threads.
     */
    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    private fun awaitUntil(done: () -> Boolean) {
        // The deadline is real time, 30 s; each loop advances the looper by 10 ms and sleeps 10
        // ms.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        // A final idle runs whatever became ready when the condition turned true.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
