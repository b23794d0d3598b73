package com.selrobex.android.ui.ai_assistant

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.newfoodsearch.BaseBottomSheetDialogFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.ai_assistant.ui.SmartAssistantFragment
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.FoodJournalFragment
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * From the diary: a premium member opens the assistant from a meal's "+", accepts its privacy note, types what
 * was eaten, gets the foods the server finds, logs them to the meal and sees them in the diary and on the server; an empty
 * phrase is not sent; a phrase with no food in it shows the not-found sheet, closed by its icon or its Try again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class SmartAssistantTest {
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
        PremiumStatusManager.clearInstance()
    }

    @Test
    fun premiumMemberTypesTwoPhrasesAndLogsTheFoundFoodsToTheirMeals() {
        signUp("ivy@example.com", "ivy_assistant")
        // The test's own call: the account holds premium.
        serverUser("ivy@example.com").setPremium()
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        val today = Utils.getTodayDateInt()
        awaitUntil { diaryTexts(diary, today).isNotEmpty() }

        logWithAssistant(main, diary, MealType.Lunch, "two eggs and a slice of toast", listOf("Egg, boiled", "Toast, white"), "a handful of gravel pebbles", emptyPhraseFirst = true)
        logWithAssistant(main, diary, MealType.Dinner, "a banana with a cup of milk", listOf("Banana", "Milk, 2%"), "three rusty nails")

        // In the diary, in the local store and on the server, each under its meal.
        awaitUntil { diaryTexts(diary, today).containsAll(listOf("Egg, boiled", "Toast, white", "Banana", "Milk, 2%")) }
        val lunch = listOf("Egg, boiled" to MealType.Lunch, "Toast, white" to MealType.Lunch)
        val dinner = listOf("Banana" to MealType.Dinner, "Milk, 2%" to MealType.Dinner)
        assertEquals(lunch + dinner, RecipeJournalDay.getDay(context, today)!!.entries2.map { it.getName() to it.meal }.sortedBy { it.second.localOrdinal })
        awaitUntil { foodsOnServer(today, MealType.Lunch) == listOf("Egg, boiled", "Toast, white") && foodsOnServer(today, MealType.Dinner) == listOf("Banana", "Milk, 2%") }
    }

    /** The device turns while the foods found for dinner are shown: the sheet made anew still logs them to dinner. */
    @Test
    fun foundFoodsKeepTheirMealWhenTheDeviceTurns() {
        signUp("ada@example.com", "ada_assistant")
        // The test's own call: the account holds premium.
        serverUser("ada@example.com").setPremium()
        val main = launcher.launch() as BottomNavigationActivity
        val diary = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalFragment
        awaitUntil { PremiumStatusManager.getInstance().isPremium() }
        val today = Utils.getTodayDateInt()
        awaitUntil { diaryTexts(diary, today).isNotEmpty() }
        heading(diary, MealType.Dinner).findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
        tapCompose(sheet(main)) { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_smart_assistant" }
        val screen = (launcher.follow() as SmartAssistantActivity).supportFragmentManager.fragments.filterIsInstance<SmartAssistantFragment>().single()
        awaitUntil { child<SmartAssistantInfoBottomSheetDialog>(screen)?.view != null }
        child<SmartAssistantInfoBottomSheetDialog>(screen)!!.requireView().findViewById<View>(R.id.allergen_survey_button).performClick()
        awaitUntil { child<SmartAssistantInfoBottomSheetDialog>(screen) == null }
        send(screen, "a banana with a cup of milk")
        awaitFound(screen)

        @Suppress("UNCHECKED_CAST")
        val task = Launcher::class.java.getDeclaredField("task").apply { isAccessible = true }.get(launcher) as List<ActivityController<*>>
        val assistant = task.last().recreate().get() as SmartAssistantActivity
        idle()
        val found = awaitFound(assistant.supportFragmentManager.fragments.filterIsInstance<SmartAssistantFragment>().single())
        assertTrue(context.getString(R.string.log_to_meal, runBlocking { MealType.Dinner.toString(context) }) in texts(found.requireView()))
        found.requireView().findViewById<View>(R.id.submitButton).performClick()
        awaitUntil { assistant.isFinishing }
        assertEquals(main, launcher.follow())
        assertEquals(listOf("Banana" to MealType.Dinner, "Milk, 2%" to MealType.Dinner), RecipeJournalDay.getDay(context, today)!!.entries2.map { it.getName() to it.meal })
    }

    /**
     * The meal's "+" in the diary, the add-food sheet's assistant button; the phrase typed and sent; the foods found
     * shown with their servings, logged to the meal; back in the diary. First a phrase with no food in it: the not-found
     * sheet, closed by its icon, then (but the first time) again by its Try again.
     */
    private fun logWithAssistant(main: BottomNavigationActivity, diary: FoodJournalFragment, meal: MealType, phrase: String, foods: List<String>, nothing: String, emptyPhraseFirst: Boolean = false) {
        heading(diary, meal).findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
        tapCompose(sheet(main)) { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_smart_assistant" }
        val assistant = launcher.follow() as SmartAssistantActivity
        val screen = assistant.supportFragmentManager.fragments.filterIsInstance<SmartAssistantFragment>().single()
        if (emptyPhraseFirst) {
            // The first time, the privacy note, accepted.
            awaitUntil { child<SmartAssistantInfoBottomSheetDialog>(screen)?.view != null }
            child<SmartAssistantInfoBottomSheetDialog>(screen)!!.requireView().findViewById<View>(R.id.allergen_survey_button).performClick()
            awaitUntil { child<SmartAssistantInfoBottomSheetDialog>(screen) == null }
            // An empty phrase is not sent: no search starts.
            send(screen, "   ")
            assertNull(child<AiLoadingDialogFragment>(screen))
            assertNull(child<SmartAssistantIFoundFoodDialog>(screen))
        }
        // Closed by its icon (a finger's tap, which reaches it only where it has a size), the second time by its Try again.
        notFound(assistant, screen, nothing) { touch(it, it.findViewById(R.id.icon_image)) }
        if (!emptyPhraseFirst) notFound(assistant, screen, nothing) { it.findViewById<View>(R.id.action_button).performClick() }
        send(screen, phrase)
        val found = awaitFound(screen)
        val shown = texts(found.requireView())
        assertTrue(shown.toString(), shown.containsAll(foods))
        assertTrue(shown.toString(), context.getString(R.string.log_to_meal, runBlocking { meal.toString(context) }) in shown)
        found.requireView().findViewById<View>(R.id.submitButton).performClick()
        awaitUntil { assistant.isFinishing }
        assertEquals(main, launcher.follow())
    }

    /** [nothing] sent: the not-found sheet with its texts and its icon shown, closed by [close]; the assistant's page stays. */
    private fun notFound(assistant: SmartAssistantActivity, screen: SmartAssistantFragment, nothing: String, close: (ViewGroup) -> Unit) {
        send(screen, nothing)
        awaitUntil { child<AiNotFindFoodBottomSheetDialog>(screen)?.view != null }
        val notFound = child<AiNotFindFoodBottomSheetDialog>(screen)!!.requireView() as ViewGroup
        assertEquals(listOf(R.string.smart_assistant, R.string.noResultsTitle, R.string.noResultsMessage, R.string.try_again).map { context.getString(it) }, texts(notFound))
        assertTrue("the icon is 0 px high", notFound.findViewById<View>(R.id.icon_image).height > 0)
        close(notFound)
        awaitUntil { child<AiNotFindFoodBottomSheetDialog>(screen) == null }
        assertFalse(assistant.isFinishing)
        // A send within a second of the last one is taken for a double tap.
        awaitUntil { System.currentTimeMillis() - screen.viewModel.currentState!!.lastSendClickTime > 1000 }
    }

    /** A finger's tap at the middle of [target] as it is laid out in [parent]: it reaches the view only where that has a size. */
    private fun touch(parent: ViewGroup, target: View) {
        val (x, y) = target.left + target.width / 2f to target.top + target.height / 2f
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { parent.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0)) }
        idle()
    }

    private fun send(screen: SmartAssistantFragment, phrase: String) {
        val root = screen.requireView()
        root.findViewById<EditText>(R.id.fab_form_input).apply { requestFocus(); setText(phrase) }
        idle()
        root.findViewById<View>(R.id.fab_form_end_icon).performClick()
        idle()
    }

    private fun awaitFound(screen: SmartAssistantFragment): SmartAssistantIFoundFoodDialog {
        awaitUntil { child<SmartAssistantIFoundFoodDialog>(screen)?.view != null || child<AiNotFindFoodBottomSheetDialog>(screen) != null }
        return child<SmartAssistantIFoundFoodDialog>(screen) ?: error("nothing found")
    }

    private inline fun <reified T : Fragment> child(screen: SmartAssistantFragment): T? =
        screen.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isAdded }

    private fun sheet(main: BottomNavigationActivity): View =
        main.supportFragmentManager.fragments.filterIsInstance<BaseBottomSheetDialogFragment>().single()
            .childFragmentManager.fragments.single().requireView()

    /** Taps the Compose node that [match] finds, or the nearest one that takes taps. */
    private fun tapCompose(root: View, match: (SemanticsNode) -> Boolean) {
        fun subtree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { subtree(it) }
        var node: SemanticsNode? = null
        awaitUntil {
            node = views(root).filterIsInstance<ViewRootForTest>()
                .flatMap { it.measureAndLayoutForTest(); subtree(it.semanticsOwner.unmergedRootSemanticsNode) }.firstOrNull(match)
            node != null
        }
        val target = (subtree(node!!) + generateSequence(node!!.parent) { it.parent }).first { SemanticsActions.OnClick in it.config }
        target.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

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

    private fun diaryTexts(diary: FoodJournalFragment, dateInt: Int): List<String> {
        val list = diary.food_journal_new_body ?: return emptyList()
        if ((list.adapter as? FoodJournalAdapter)?.day?.dateInt != dateInt) return emptyList()
        return recyclerTexts(list)
    }

    /** The texts of a list's rows, each row brought on screen in turn. */
    private fun recyclerTexts(list: RecyclerView): List<String> {
        val out = ArrayList<String>()
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.let { out += texts(it) }
        }
        return out
    }

    private fun texts(view: View): List<String> =
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString().trim())
        else if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    private fun credentials(): String {
        val member = runBlocking { Credentials.load(context) }!!
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        return "c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}"
    }

    /** The day as the server keeps it, read with the stored member's credentials. */
    private fun serverDay(dateInt: Int): String =
        URI(backend.url("recipeJournalDayRequest") + "?dt=$dateInt&" + credentials()).toURL().readText()

    private fun foodsOnServer(dateInt: Int, meal: MealType) =
        Regex("<meal>(\\d+)</meal><name>([^<]+)</name>").findAll(serverDay(dateInt))
            .filter { it.groupValues[1].toInt() == meal.localOrdinal }.map { it.groupValues[2] }.toList()

    /** The replacement server's account (package-private there): set only by this test. */
    private class ServerUser(private val user: Any) {
        fun setPremium() = user.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(user, true)
    }

    private fun serverUser(email: String): ServerUser {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        return ServerUser(users.values.first { user ->
            user!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(user) == email
        }!!)
    }

    /** The sign-up call posts work to the main thread, which a paused Robolectric looper runs only when idled. */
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
}
