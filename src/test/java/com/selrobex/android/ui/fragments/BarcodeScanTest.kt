package com.selrobex.android.ui.fragments

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import com.selrobex.android.R
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealHeading
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.idle
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.ui.activity.FoodImageCaptureActivity
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.activity.FoodInfoActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import java.awt.image.BufferedImage
import java.io.File
import java.net.URI
import java.net.URLEncoder
import javax.imageio.ImageIO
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
import org.robolectric.shadows.ShadowDialog

/**
 * On a phone with a camera, the camera screen opened by the launcher's "Scan barcode" shortcut or the diary's barcode
 * scan reads the code of the barcode that the camera sees: a code the server knows (as EAN-13, or as UPC-A without the leading
 * 0) opens its food, which is logged, and the scan is reported as logged; an unknown code offers its next steps. The camera
 * sees a picture (`ProcessCameraProvider.pointAt`).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class BarcodeScanTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
        Utils.setSelectedDate(Utils.getTodayCalendar())
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun stopServer() {
        settle()
        ProcessCameraProvider.pointAt(null)
        backend.stop()
        launcher.close()
        PremiumStatusManager.clearInstance()
    }

    @Test
    fun knownCodeFromTheScanBarcodeShortcutOpensItsFoodAndLogsIt() {
        signUp("bea@example.com", "bea_scan")
        assertTrue(launcher.launch() is BottomNavigationActivity)
        launcher.home()

        // The main screen published the shortcut (the phone has a camera); it opens the camera screen, which asks for the meal.
        val shortcut = context.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.single { it.id == "scan_barcode" }
        val capture = launcher.open(shortcut.intent!!) as FoodImageCaptureActivity
        val breakfast = runBlocking { MealType.Breakfast.toString(context) }
        awaitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.count ?: 0 > 0 }
        val meals = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val row = (0 until meals.adapter.count).single { meals.adapter.getItem(it).toString() == breakfast }
        meals.performItemClick(meals.adapter.getView(row, null, meals), row, row.toLong())
        idle()

        // The camera sees the yogurt's EAN-13, then the protein bar's code with a leading 0 (read as UPC-A): each opens its food
        // info, the member logs it to breakfast and comes back to the camera, which reports the scan as logged to the server.
        ProcessCameraProvider.pointAt(barcode("4006381333931"))
        logScanned(capture, "Strawberry yogurt", breakfast, then = barcode("0012345678905"))
        awaitUntil { scansOnServer().firstOrNull() == (48L to true) }
        logScanned(capture, "Protein bar, chocolate", breakfast, then = null)
        awaitUntil { scansOnServer() == listOf(48L to true, 46L to true) }

        val today = Utils.getTodayDateInt()
        val logged = listOf("Strawberry yogurt" to MealType.Breakfast, "Protein bar, chocolate" to MealType.Breakfast)
        awaitUntil { RecipeJournalDay.getDay(context, today)?.entries2.orEmpty().size == 2 }
        assertEquals(logged.sortedBy { it.first }, RecipeJournalDay.getDay(context, today)!!.entries2.map { it.getName() to it.meal }.sortedBy { it.first })
        launcher.home()
        awaitUntil { foodsOnServer(today, MealType.Breakfast).sorted() == logged.map { it.first }.sorted() }
    }

    /** A premium member's headings renamed and one added: the Me tab's meal list shows them by their names. */
    @Test
    fun knownCodesFromTheMeTabsCameraRowAreLoggedToTheMealPicked() {
        signUp("mia@example.com", "mia_scan")
        // The server's account turns premium (package-private there): set only by this test. Mia's headings: Early coffee on,
        // Brunch for Second breakfast, on.
        serverUser("mia@example.com").let { it.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(it, true) }
        onIo {
            MealType.PreBreakfast.saveHeadingOptions(context, MealHeading(true, "Early coffee", MealType.PreBreakfast))
            MealType.SecondBreakfast.saveHeadingOptions(context, MealHeading(true, "Brunch", MealType.SecondBreakfast))
        }
        val main = launcher.launch() as BottomNavigationActivity
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        main.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = R.id.fourthTabId
        // The Me tab's camera row shows (its icon) and opens the camera's choices, then the meal's: Barcode, then Brunch.
        lateinit var row: View
        awaitUntil { main.findViewById<View>(R.id.news_feed_dashboard_camera_holder)?.also { row = it }?.isShown == true }
        assertTrue(row.height > 0)
        // A tap before the tab has loaded its data is ignored (MeFragmentViewModel.openPushSettings): tapped until the choices show.
        val before = shownList()
        awaitUntil { shownList()?.takeIf { it !== before } != null || run { row.performClick(); false } }
        pick(context.getString(R.string.barcode))
        val dinner = runBlocking { MealType.Dinner.toString(context) }
        awaitUntil { shownList()?.listView?.adapter?.let { a -> (0 until a.count).map { a.getItem(it).toString() } }?.containsAll(listOf("Early coffee", "Brunch", dinner)) == true }
        pick("Brunch")
        val capture = launcher.follow() as FoodImageCaptureActivity

        // The camera sees the granola's code (UPC-A), then the yogurt's: each is logged to brunch.
        ProcessCameraProvider.pointAt(barcode("0012345678912"))
        logScanned(capture, "Granola, honey almond", "Brunch", then = barcode("4006381333931"))
        logScanned(capture, "Strawberry yogurt", "Brunch", then = null)
        val logged = listOf("Granola, honey almond", "Strawberry yogurt")
        awaitUntil { RecipeJournalDay.getDay(context, Utils.getTodayDateInt())?.entries2.orEmpty().map { it.getName() to it.meal }.sortedBy { it.first } == logged.map { it to MealType.SecondBreakfast } }
        launcher.home()
        awaitUntil { foodsOnServer(Utils.getTodayDateInt(), MealType.SecondBreakfast).sorted() == logged }
    }

    /** The list dialog shown last; the first start's badge message (a plain dialog, shown a second after the start) may open over it. */
    private fun shownList() = ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it.isShowing } as AlertDialog?

    /** Taps the row that shows [text] in the list of the dialog on the screen. */
    private fun pick(text: String) {
        fun shows(v: View): Boolean = (v as? TextView)?.text?.toString() == text || (v as? ViewGroup)?.let { g -> (0 until g.childCount).any { shows(g.getChildAt(it)) } } == true
        lateinit var list: ListView
        awaitUntil { shownList()?.listView?.also { list = it }?.let { l -> (0 until l.adapter.count).any { shows(l.adapter.getView(it, null, l)) } } == true }
        val row = (0 until list.adapter.count).first { shows(list.adapter.getView(it, null, list)) }
        list.performItemClick(list.adapter.getView(row, null, list), row, row.toLong())
        idle()
    }

    /** The food info that the scan opens shows [food] for [meal]; the member logs it and is back on [capture], which then sees [then]. */
    private fun logScanned(capture: FoodImageCaptureActivity, food: String, meal: String, then: File?) {
        val info = next<FoodInfoActivity>(capture)
        awaitUntil { info.findViewById<TextView>(R.id.calories_tv)?.text?.isNotEmpty() == true }
        assertEquals(food, info.findViewById<TextView>(R.id.food_name_tv).text.toString())
        assertEquals(meal, info.findViewById<TextView>(R.id.meal_type_tv).text.toString())
        ProcessCameraProvider.pointAt(then)
        info.findViewById<View>(R.id.fem_save_btn).performClick()
        awaitUntil { info.isFinishing }
        assertEquals(capture, launcher.finished())
    }

    @Test
    fun unknownCodeFromTheDiaryOffersItsNextSteps() {
        signUp("ugo@example.com", "ugo_scan")
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { (diary.food_journal_new_body?.adapter as? FoodJournalAdapter)?.day?.dateInt == Utils.getTodayDateInt() }
        heading(diary, MealType.Lunch).findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
        tap(context.getString(R.string.barcodeScan))
        val capture = launcher.follow() as FoodImageCaptureActivity

        // A code that no food of the server has: the screen offers to hand the code on, or to search for the food.
        ProcessCameraProvider.pointAt(barcode("5901234123457"))
        awaitUntil { composeTexts().contains(context.getString(R.string.image_capture_second_dialog_title)) }
        assertTrue(composeTexts().contains(context.getString(R.string.image_capture_second_dialog_primary)))
        tap(context.getString(R.string.image_capture_second_dialog_neutral))
        val search = next<FoodJournalAddActivity>(capture)
        assertEquals(GlobalNavigatorKey.FoodSearch.customOrdinal(), search.intent.getIntExtra("intent_screen_key", -1))
        assertEquals(MealType.Lunch.localOrdinal, search.intent.getIntExtra("foods_meal_type_local_id", -1))
    }

    /** A picture of [code]'s EAN-13 barcode, as a camera would see it on a package. */
    private fun barcode(code: String): File {
        val bars = EAN13Writer().encode(code, BarcodeFormat.EAN_13, 600, 300)
        val picture = BufferedImage(bars.width, bars.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until bars.width) for (y in 0 until bars.height) picture.setRGB(x, y, if (bars[x, y]) 0x000000 else 0xFFFFFF)
        return File(context.cacheDir, "$code.png").also { ImageIO.write(picture, "png", it) }
    }

    /** The screen of type [T] that [from] opens next (what else was started goes elsewhere: the system's permission prompt, or the
     * main screen that the shortcut's start opened below the camera screen). */
    private inline fun <reified T : Activity> next(from: Activity): T {
        awaitUntil {
            while (shadowOf(from).peekNextStartedActivity()?.let { it.component?.className != T::class.java.name } == true) shadowOf(from).nextStartedActivity
            shadowOf(from).peekNextStartedActivity() != null
        }
        return launcher.follow() as T
    }

    /** The Compose nodes of all the app's windows (screens, sheets and dialogs). */
    private fun composeNodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val names = global.javaClass.getMethod("getViewRootNames").invoke(global) as Array<*>
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        return names.flatMap { views(global.javaClass.getMethod("getRootView", String::class.java).invoke(global, it) as View) }
            .filterIsInstance<RootForTest>().flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    private fun composeTexts() = composeNodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Taps the control that shows [text], or the nearest one beside it (an icon button over its label). */
    private fun tap(text: String) {
        var node: SemanticsNode? = null
        awaitUntil { composeNodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }.also { node = it } != null }
        val target = node!!.takeIf { SemanticsActions.OnClick in it.config }
            ?: node!!.parent!!.children.let { row -> row.take(row.indexOfFirst { it.id == node!!.id }).last { SemanticsActions.OnClick in it.config } }
        target.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** The meal's heading row in the diary. */
    private fun heading(diary: FoodJournalFragment, meal: MealType): View {
        val title = runBlocking { meal.toString(context) }
        val list = diary.food_journal_new_body!!
        return (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            idle()
            list.findViewHolderForAdapterPosition(position)?.itemView
                ?.takeIf { it.findViewById<TextView>(R.id.food_journal_heading_row_title)?.text?.toString() == title }
        }
    }

    /** The foods of a meal as the server keeps the day, read with the stored member's credentials. */
    private fun foodsOnServer(dateInt: Int, meal: MealType): List<String> {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val day = URI(backend.url("recipeJournalDayRequest") + "?dt=$dateInt&c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}").toURL().readText()
        return Regex("<meal>(\\d+)</meal><name>([^<]+)</name>").findAll(day).filter { it.groupValues[1].toInt() == meal.localOrdinal }.map { it.groupValues[2] }.toList()
    }

    /** The server's record of each scan (package-private there, read only by this test): the food found and whether it was logged. */
    @Suppress("UNCHECKED_CAST")
    private fun scansOnServer(): List<Pair<Long, Boolean>> {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val logs = store.javaClass.getDeclaredField("logs").apply { isAccessible = true }.get(store) as Map<String, List<Map<String, Any?>>>
        synchronized(store) { return logs["scan"].orEmpty().map { (it["foodId"] as Number).toLong() to (it["logged"] == true) } }
    }

    private fun serverUser(email: String): Any {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        return users.values.first { it!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(it) == email }!!
    }

    private fun signUp(email: String, name: String) {
        val linked = onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            ).isLinked
        }
        assertTrue(linked)
    }
}
