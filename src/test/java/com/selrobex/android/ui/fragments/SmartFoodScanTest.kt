package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrobex.android.R
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.newfoodsearch.BaseBottomSheetDialogFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import java.awt.image.BufferedImage
import java.io.File
import java.net.URI
import java.net.URLEncoder
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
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
import org.robolectric.shadows.ShadowChoreographer

/**
 * From the diary: a meal's "+" opens Smart Food Scan; a premium member's meal photo (from the capture screen's
 * gallery) gives the foods the server recognises in it, of which the member picks two and saves them; a free member
 * meets the premium offer, or, in the trial that Remote Config turns on, scans for free while the server's trial has uses left.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class SmartFoodScanTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
        Utils.setSelectedDate(Utils.getTodayCalendar())
    }

    @After
    fun stopServer() {
        backend.stop()
        launcher.close()
        PremiumStatusManager.clearInstance()
        ShadowChoreographer.setPaused(false)
        FirebaseRemoteConfig.getInstance().publish(mapOf(TRIAL_VARIANT_KEY to ""))
    }

    // A tall screen, so that the three results show as rows together.
    @Test
    @Config(qualifiers = "h1000dp")
    fun premiumMembersMealPhotoGivesFoodsToPickAndSave() {
        signUp("sfs@example.com", "sfs_scan")
        setPremium("sfs@example.com")
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        val today = Utils.getTodayDateInt()
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        awaitUntil { (diary.food_journal_new_body?.adapter as? FoodJournalAdapter)?.day?.dateInt == today }

        // Lunch's "+", the add-food sheet's Smart Food Scan: the capture screen; its gallery asks the photo picker for a photo.
        heading(diary, MealType.Lunch).findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
        tap(sheet(main)) { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_smart_food_scan" }
        val capture = launcher.follow()!!
        val results = galleryPhoto(capture, 0xC08040)

        // The results: the foods recognised in the photo, each ticked; the last is unticked, the others are saved.
        val root = results.window.decorView
        assertEquals(3, foodRows(root).map { it.first }.toSet().size)
        val picked = foodRows(root).map { it.first }.dropLast(1).sorted()
        tap(root) { it.id == foodRows(root).last().second.id }
        awaitUntil { foodRows(root).last().second.config[SemanticsProperties.ToggleableState] == ToggleableState.Off }
        val back = save(results)

        // The picked foods are in the diary's lunch and kept locally; the member leaves the app, whose sync sends them to the server.
        val lunch = picked.map { it to MealType.Lunch }
        val shown = back.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { (shown.food_journal_new_body?.adapter as? FoodJournalAdapter)?.day?.entries2.orEmpty().map { it.getName() to it.meal }.sortedBy { it.first } == lunch }
        assertEquals(lunch, RecipeJournalDay.getDay(context, today)!!.entries2.map { it.getName() to it.meal }.sortedBy { it.first })
        launcher.home()
        awaitUntil { foodsOnServer(today, MealType.Lunch).sorted() == picked }
    }

    /** A free member's Smart Food Scan is a plain photo: the capture screen's upgrade pill offers Smart Food Scan, whose Learn more opens the premium offer. */
    @Test
    fun freeMemberMeetsThePremiumOffer() {
        signUp("fre@example.com", "fre_scan")
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { (diary.food_journal_new_body?.adapter as? FoodJournalAdapter)?.day?.dateInt == Utils.getTodayDateInt() }
        heading(diary, MealType.Lunch).findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
        tap(sheet(main)) { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_smart_food_scan" }
        val capture = launcher.follow()!!
        tap(capture.window.decorView) { it.config.getOrNull(SemanticsProperties.TestTag) == "sfs_trial_pill_upgrade_feature" }
        // The offer sheet is a window of its own over the capture screen.
        tap(windows()) { label(it) == context.getString(R.string.learnMore) }
        val offer = launcher.follow()!!
        assertEquals(GlobalNavigatorKey.PremiumInterceptCompose.customOrdinal(), offer.intent.getIntExtra("intent_screen_key", -1))
    }

    /**
     * A free member in the Smart Food Scan trial (Remote Config's variant, which the test publishes): while the server's trial has
     * uses left, Lunch's "+" offers Smart Food Scan free; each meal photo spends one use and gives the foods recognised in it, which
     * the member saves to lunch.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    fun freeMemberInTheTrialGetsTheFoodsOfTwoMealPhotos() {
        FirebaseRemoteConfig.getInstance().publish(mapOf(TRIAL_VARIANT_KEY to "true"))
        signUp("tri@example.com", "tri_scan")
        var main = launcher.launch() as BottomNavigationActivity
        val saved = listOf(0x40A060, 0x3050C0).flatMapIndexed { used, colour ->
            val capture = smartFoodScanFromLunch(main)
            // The capture screen counts the trial's scans left; the photo is a Smart Food Scan, which spends one.
            awaitUntil { unmerged(listOf(capture.window.decorView)).any { it.config.getOrNull(SemanticsProperties.TestTag) == "sfs_trial_chip_remaining" && label(it).endsWith("${3 - used}") } }
            val results = galleryPhoto(capture, colour)
            val foods = foodRows(results.window.decorView).map { it.first }
            assertEquals(3, foods.toSet().size)
            assertEquals(used + 1, trialUses("tri@example.com"))
            main = save(results)
            ShadowChoreographer.setPaused(false)
            foods
        }
        assertEquals(2, trialUses("tri@example.com"))
        awaitUntil { RecipeJournalDay.getDay(context, Utils.getTodayDateInt())!!.entries2.mapNotNull { it.getName() }.sorted() == saved.sorted() }
    }

    /** A free member in the trial whose server trial has no uses left: Lunch's Smart Food Scan brings the premium offer. */
    @Test
    fun freeMemberWithNoTrialScansLeftMeetsThePremiumOffer() {
        FirebaseRemoteConfig.getInstance().publish(mapOf(TRIAL_VARIANT_KEY to "true"))
        signUp("out@example.com", "out_scan")
        setTrialUses("out@example.com", 3)
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { (diary.food_journal_new_body?.adapter as? FoodJournalAdapter)?.day?.dateInt == Utils.getTodayDateInt() }
        heading(diary, MealType.Lunch).findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
        awaitUntil { unmerged(listOf(sheet(main))).none { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_skeleton_smart_food_scan" } }
        assertTrue(unmerged(listOf(sheet(main))).none { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_chip_try_it_free" })
        tap(sheet(main)) { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_smart_food_scan" }
        tap(windows()) { label(it) == context.getString(R.string.learnMore) }
        val offer = launcher.follow()!!
        assertEquals(GlobalNavigatorKey.PremiumInterceptCompose.customOrdinal(), offer.intent.getIntExtra("intent_screen_key", -1))
        assertEquals(3, trialUses("out@example.com"))
    }

    /** From the diary, Lunch's "+" and the add-food sheet's Smart Food Scan, offered free ("try it free"): the capture screen. */
    private fun smartFoodScanFromLunch(main: BottomNavigationActivity): Activity {
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { (diary.food_journal_new_body?.adapter as? FoodJournalAdapter)?.day?.dateInt == Utils.getTodayDateInt() }
        heading(diary, MealType.Lunch).findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
        awaitUntil { unmerged(listOf(sheet(main))).any { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_chip_try_it_free" } }
        tap(sheet(main)) { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_smart_food_scan" }
        return launcher.follow()!!
    }

    /** The results screen's Save: back on the diary once saved (the photo picker and the results screen's permission request went outside the app, unanswered). */
    private fun save(results: Activity): BottomNavigationActivity {
        // The save shows a spinning indicator over the screen: frames come only as the test's clock moves.
        ShadowChoreographer.setPaused(true)
        tap(results.window.decorView) { node -> node.config.getOrNull(SemanticsActions.OnClick) != null && label(node) == context.getString(R.string.save_food) }
        awaitUntil {
            while (shadowOf(results).peekNextStartedActivity()?.let { it.component == null } == true) shadowOf(results).nextStartedActivity
            shadowOf(results).peekNextStartedActivity() != null
        }
        return launcher.follow() as BottomNavigationActivity
    }

    /** The capture screen's gallery asks the photo picker for a photo; the member picks a meal photo (striped in [colour]): the results screen, once its foods show. */
    private fun galleryPhoto(capture: Activity, colour: Int): Activity {
        tap(capture.window.decorView) { it.config.getOrNull(SemanticsProperties.TestTag) == "food_image_capture_gallery_icon" }
        var pick: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // (The screen's camera-permission request goes before it: the member doesn't answer it.)
        awaitUntil { shadowOf(capture).nextStartedActivityForResult?.takeIf { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }?.also { pick = it } != null }
        val photo = File(context.cacheDir, "lunch.jpg")
        ImageIO.write(BufferedImage(320, 40, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 320) setRGB(x, x % 40, colour) }, "jpg", photo)
        shadowOf(capture).receiveResult(pick!!.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val results = launcher.follow()!!
        awaitUntil { foodRows(results.window.decorView).size >= 3 }
        return results
    }

    /** The result rows: each food's name with its tick box. */
    private fun foodRows(root: View): List<Pair<String, SemanticsNode>> = unmerged(listOf(root))
        .filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox }
        .mapNotNull { box -> box.parent?.children?.firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text }?.let { it to box } }

    /** The foods of a meal as the server keeps the day, read with the stored member's credentials. */
    private fun foodsOnServer(dateInt: Int, meal: MealType): List<String> {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val day = URI(backend.url("recipeJournalDayRequest") + "?dt=$dateInt&c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}").toURL().readText()
        return Regex("<meal>(\\d+)</meal><name>([^<]+)</name>").findAll(day).filter { it.groupValues[1].toInt() == meal.localOrdinal }.map { it.groupValues[2] }.toList()
    }

    /** The test's own call: the replacement server's account (package-private there) holds premium. */
    private fun setPremium(email: String) {
        val user = user(email)
        user.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(user, true)
    }

    /** The replacement server's member account (package-private there): read, or set by the test's own call. */
    private fun user(email: String): Any {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        return users.values.first { it!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(it) == email }!!
    }

    /** The member's Smart Food Scan trial uses that the server counts. */
    @Suppress("UNCHECKED_CAST")
    private fun trialUseCounts(email: String): MutableMap<String, Int> =
        user(email).javaClass.getDeclaredField("trialUses").apply { isAccessible = true }.get(user(email)) as MutableMap<String, Int>

    private fun trialUses(email: String): Int = trialUseCounts(email)["food-scan"] ?: 0

    private fun setTrialUses(email: String, uses: Int) {
        trialUseCounts(email)["food-scan"] = uses
    }

    private fun label(node: SemanticsNode): String =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.map { label(it) }).joinToString("")

    private fun unmerged(roots: List<View>): List<SemanticsNode> {
        fun subtree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { subtree(it) }
        return roots.flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { it.measureAndLayoutForTest(); subtree(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Taps the Compose node that [match] finds, or the nearest one that takes taps. */
    private fun tap(root: View, match: (SemanticsNode) -> Boolean) = tap(listOf(root), match)

    private fun tap(roots: List<View>, match: (SemanticsNode) -> Boolean) {
        fun subtree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { subtree(it) }
        var node: SemanticsNode? = null
        awaitUntil { unmerged(roots).firstOrNull(match).also { node = it } != null }
        val target = (subtree(node!!) + generateSequence(node!!.parent) { it.parent }).first { SemanticsActions.OnClick in it.config }
        target.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** The app's windows, newest last (WindowManagerGlobal's roots). */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val names = global.javaClass.getMethod("getViewRootNames").invoke(global) as Array<*>
        return names.map { global.javaClass.getMethod("getRootView", String::class.java).invoke(global, it) as View }
    }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun sheet(main: BottomNavigationActivity): View =
        main.supportFragmentManager.fragments.filterIsInstance<BaseBottomSheetDialogFragment>().single()
            .childFragmentManager.fragments.single().requireView()

    /** The meal's heading row in the diary. */
    private fun heading(diary: FoodJournalFragment, meal: MealType): View {
        val title = runBlocking { meal.toString(context) }
        val list = diary.food_journal_new_body!!
        return (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView
                ?.takeIf { it.findViewById<TextView>(R.id.food_journal_heading_row_title)?.text?.toString() == title }
        }
    }

    private fun signUp(email: String, name: String) {
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        awaitUntil { signUp.isCompleted }
        assertTrue(runBlocking { signUp.await() }.isLinked)
    }

    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    private fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private companion object {
        /** Remote Config's Smart Food Scan trial variant: "true" is the variant whose free members may try it. */
        const val TRIAL_VARIANT_KEY = "android_should_show_locked_sfs"
    }
}
