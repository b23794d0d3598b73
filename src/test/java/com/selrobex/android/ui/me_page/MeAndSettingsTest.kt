package com.selrobex.android.ui.me_page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.afollestad.materialdialogs.DialogAction
import com.android.billingclient.api.PlayStoreStandIn
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.DataStoreManager
import com.selrobex.android.R
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.fragments.SignInFragment
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import java.net.HttpURLConnection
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowView

/**
 * What a signed-up member does from the main screen's Me tab and the Settings screen
 * it opens, and the calorie target changed from the Me tab, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class MeAndSettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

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
        UserSteps.settle()
        launcher.close()
        backend.stop()
        PremiumStatusManager.clearInstance()
        PlayStoreStandIn.reset()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The Me tab's profile photo offers the gallery; a picked file that is no image gets the crop screen's error dialog;
     * the picked photo, cropped, is uploaded, kept on the server and shown in the Me header; removed, the server keeps none and
     * the header shows the default photo again.
     */
    @Test
    fun profilePhotoSetAndRemoved() {
        // As Android's does, BitmapFactory makes no bitmap of data that is no image (Robolectric's would make a blank one).
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false)
        signUp("pho@example.com", "pho_photo")
        val member = runBlocking { Credentials.load(context) }!!
        val (main, me) = meTab()
        val picture = me.requireView().findViewById<View>(R.id.side_navigation_profile_picture)
        awaitUntil { picture.tag == "" }
        picture.performClick()
        idle()
        chooseOption(main, "ProfilePicOptionChooser", 1)
        // The camera roll asks the system's photo picker for a photo. First a file that is no image (a text file named
        // notes.jpg): the crop screen shows the error dialog of a failed load, and its retake goes back to the picker.
        val roll = launcher.follow()!!
        pickFile(roll, java.io.File(context.cacheDir, "notes.jpg").apply { writeText("milk, eggs, bread") })
        val failed = launcher.follow()!! as FragmentActivity
        var error: DialogFragment? = null
        awaitUntil {
            error = failed.supportFragmentManager.fragments.firstNotNullOfOrNull {
                it.childFragmentManager.findFragmentByTag("UserProfileImageErrorDialog") as? DialogFragment
            }
            error?.view != null
        }
        assertTrue(UserSteps.texts(error!!.requireView()).contains(context.getString(R.string.error_unexpected_message)))
        UserSteps.tapText(error!!.requireView(), context.getString(R.string.error_dialog_positive_button))
        idle()
        compose.onNodeWithText(context.getString(R.string.user_profile_display_secondary_action).uppercase()).performClick()
        compose.waitUntil(30_000) { idle(1); failed.isFinishing }
        assertEquals(roll, launcher.finished())
        // Then a 300 x 200 JPEG from the phone.
        val photo = java.io.File(context.cacheDir, "picked.jpg")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo)
        pickFile(roll, photo)
        // The crop screen: its crop action saves the cropped photo, and the main screen uploads it.
        val crop = launcher.follow()!!
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText(context.getString(R.string.user_profile_display_primary_action).uppercase()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(context.getString(R.string.user_profile_display_primary_action).uppercase()).performClick()
        compose.waitUntil(30_000) { idle(1); crop.isFinishing }
        launcher.finished()
        assertTrue(launcher.follow() is BottomNavigationActivity)
        var url = ""
        awaitUntil { Regex("<userimageurl>([^<]+)</userimageurl>").find(serverText("path_account", member))?.groupValues?.get(1)?.also { url = it } != null }
        awaitUntil { picture.tag == url }
        // Removed: the server keeps no photo and the header shows the default one.
        picture.performClick()
        idle()
        chooseOption(main, "ProfilePicOptionChooser", 2)
        awaitUntil { picture.tag == "" }
        assertFalse(serverText("path_account", member).contains("<userimageurl>"))
    }

    /**
     * Settings shows the member; log out, confirmed, clears the credentials and goes back to the start. Ann's diary
     * (oatmeal and a Greek yogurt) and her meal headings (Supper named "Night oats", Afternoon tea on) were on the
     * device: Bea (premium), signing in next, reads her own day under her own headings, which she renamed on another
     * device (Afternoon tea "Fruit break", Supper "Night porridge").
     */
    @Test
    fun signOutFromSettings() {
        signUp("ann@example.com", "ann_settings")
        // Ann is premium (the test's own call) and ran today, 417 kcal: her Me tab shows both.
        serverUser("ann@example.com").let { it.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(it, true) }
        exercise("ann@example.com", 417.0)
        val (main, me) = meTab(diaryWith(OATMEAL, YOGURT))
        awaitUntil { PremiumStatusManager.getInstance().isPremium() && "417 " + context.getString(R.string.caloriesLabel) in UserSteps.texts(me.requireView()) }
        UserSteps.onIo {
            MealType.Supper.updateEnabledState(context, true)
            MealType.Supper.updateLabel(context, "Night oats")
            MealType.AfternoonTea.updateEnabledState(context, true)
        }
        val settings = openSettings(main, me)
        compose.onNodeWithText("ann_settings").assertExists()
        compose.onNodeWithText("ann@example.com").assertExists()
        tapText("Logout")
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val start = awaitStarted(settings)
        assertEquals(StartupActivity::class.java.name, start.component!!.className)
        assertTrue(start.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(Credentials.isSignedIn())
        assertEquals(null, runBlocking { Credentials.load(context) })
        nextMemberSignsIn(start, "bea_second", """"gender":0,"ageInYears":52,"heightCm":160,"currentWeightKg":68,"activityLevel":2,"goal":4""", "1481", "Selma",
            signInName = "bea_second@example.com", premium = true, headings = mapOf(MealType.AfternoonTea to "Fruit break", MealType.Supper to "Night porridge"))
    }

    /** Settings' custom meal headings row opens the headings editor for a premium member. */
    @Test
    fun customMealHeadingsRowOpensTheEditorForAPremiumMember() = customMealHeadingsRow("pru@example.com", premium = true)

    /** Settings' custom meal headings row opens the premium offer for a free member. */
    @Test
    fun customMealHeadingsRowOpensThePremiumOfferForAFreeMember() = customMealHeadingsRow("fay@example.com", premium = false)

    private fun customMealHeadingsRow(email: String, premium: Boolean) {
        signUp(email, email.substringBefore("@") + "_meals")
        // The server's account turns premium (package-private there): set only by this test.
        if (premium) serverUser(email).let { it.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(it, true) }
        val (main, me) = meTab()
        awaitUntil { PremiumStatusManager.getInstance().let { it.isLoaded && it.isPremium() == premium } }
        me.requireView().findViewById<View>(R.id.commonHeaderCta).performClick()
        idle()
        val settings = startNext(main)
        // The rows show what Settings has read (the energy unit's among them) before the member taps.
        val energy = context.getString(R.string.energy_measure_calories)
        compose.waitUntil(30_000) { idle(1); runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(energy)) }.isSuccess }
        tapText(context.getString(R.string.units_row))
        val key = if (premium) GlobalNavigatorKey.CustomizeMealHeadings else GlobalNavigatorKey.NewPremiumIntercept
        val opened = awaitStarted(settings)
        assertEquals(key.customOrdinal(), opened.getIntExtra("intent_screen_key", -1))
        if (premium) return
        // The offer's buy button buys the chosen plan at the store: unpaid, she stays free and the plans and
        // the button show again; paid by this test's own call, the server makes her premium. Taps take shown views only.
        fun serverPremium() = serverUser(email).let { it.javaClass.getDeclaredField("premium").apply { isAccessible = true }.getBoolean(it) }
        @Suppress("UNCHECKED_CAST")
        val offer = Robolectric.buildActivity(Class.forName(opened.component!!.className) as Class<Activity>, opened).setup().get()
        val intercept = UserSteps.awaitFragment<NewPremiumInterceptFragment>(offer)
        val buy = intercept.requireView().findViewById<android.widget.TextView>(R.id.purchaseButton)
        // The buy button names the chosen plan (three months) once the store's prices are in.
        awaitUntil { buy.text.toString() == context.getString(R.string.purchaseButtonMonths, "3") }
        ShadowView.clickOn(buy)
        awaitUntil { intercept.parentFragmentManager.fragments.any { it is InvalidSubscriptionDialog } }
        assertFalse(serverPremium() || PremiumStatusManager.getInstance().isPremium())
        intercept.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissNow() }
        PlayStoreStandIn.setNextPurchasePaid(true)
        idle()
        ShadowView.clickOn(buy)
        // Saved at the server, the offer opens the feature and closes.
        awaitUntil { serverPremium() && offer.isFinishing }
        assertTrue(PremiumStatusManager.getInstance().isPremium())
    }

    /**
     * With the member's session gone on the server, Settings' call on the form API is refused (401) and signs the member
     * out. Bo's diary (almonds and oatmeal) was on the device: Cy, signing in next, reads her own day.
     */
    @Test
    fun refusedSessionSignsOut() {
        // A new process: its screens start the process lifecycle afresh (Robolectric keeps the counts of earlier tests' screens).
        val process = androidx.lifecycle.ProcessLifecycleOwner.get()
        mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)
            .forEach { (name, value) -> process.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(process, value) }
        signUp("bo@example.com", "bo_session")
        val (main, me) = meTab(diaryWith(ALMONDS, OATMEAL))
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        (store.javaClass.getDeclaredField("sessions").apply { isAccessible = true }.get(store) as MutableMap<*, *>).clear()
        me.requireView().findViewById<View>(R.id.commonHeaderCta).performClick()
        idle()
        val settings = startNext(main)
        var start: Intent? = null
        awaitUntil { shadowOf(settings).nextStartedActivity?.takeIf { it.component?.className == StartupActivity::class.java.name }.also { start = it } != null }
        assertEquals(null, runBlocking { Credentials.load(context) })
        nextMemberSignsIn(start!!, "cy_second", """"gender":1,"ageInYears":35,"heightCm":180,"currentWeightKg":85,"activityLevel":3,"goal":3""", "2798", "Conrad", premium = true)
    }

    /**
     * Kilojoules chosen in Settings are kept, the calorie target row shows the target in kJ, and the list stays on
     * screen (it used to give way to a spinner); each weight sharing chosen is kept on the server and shown in its row. The
     * Me tab shows the day's food in kcal, then in kJ, and the diary then counts in kJ against the member's own target.
     */
    @Test
    fun unitsChangedAndShown() {
        // Uni's sign-up answers (a man of 35, 180 cm, 85 kg, active, holding his weight) give his target, 2798 kcal; today he ate Almonds.
        signUp("uni@example.com", "uni_units", arrayOf("gender", "1"), arrayOf("ageInYears", "35"), arrayOf("heightCm", "180"),
            arrayOf("currentWeightKg", "85"), arrayOf("activityLevel", "3"), arrayOf("goal", "3"))
        val member = runBlocking { Credentials.load(context) }!!
        connect("BULK_UPDATE_ENTRIES", member).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("""{"recordedDate":${Utils.getTodayDateInt()},"recipes":[{"recipeid":28,"recipeportionid":281,"portionamount":1,"meal":1,"name":"Almonds","servingDescription":"1 oz"}],"deletes":[]}""".toByteArray()) }
            assertEquals(200, responseCode)
        }
        val (main, me) = meTab()
        // The Me tab's dashboard: today's food in kcal.
        awaitUntil { "162 " + context.getString(R.string.caloriesLabel) in UserSteps.texts(me.requireView()) }
        openSettings(main, me)
        // Weight sharing: none, then buddies only.
        val row = context.getString(R.string.share_weight) + " " + context.getString(R.string.share_weight_suffix)
        listOf(2 to R.string.weight_sharing_none, 1 to R.string.weight_sharing_buddies_only).forEach { (choice, shown) ->
            tapText(row)
            idle()
            chooseItem(choice)
            awaitUntil { serverText("accountSettingsGet", member).contains("<shareweight>$choice</shareweight>") }
            compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText(context.getString(shown)).fetchSemanticsNodes().isNotEmpty() }
        }
        // In kcal the calorie target row shows the member's 2798 kcal as it is; in kJ, 11707 kJ.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Energy unit"))
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("2798").fetchSemanticsNodes().isNotEmpty() }
        tapText("Energy unit")
        idle()
        chooseItem(1)
        awaitUntil { runBlocking { DataStoreManager(context).isKilojoules(context) } }
        // The Me tab below shows the Almonds' 162 kcal as 678 kJ at once.
        awaitUntil { "678 " + context.getString(R.string.kilojoulesLabel) in UserSteps.texts(me.requireView()) }
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("11707 kJ").fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Logout"))
        // The app started again (on the Me tab, as left, which shows the Almonds' 162 kcal as 678 kJ), its diary tab: they leave
        // 11029 kJ of the target, and are 6 % of it.
        val again = launcher.launch()
        val meAgain = (again as BottomNavigationActivity).supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
        awaitUntil { "678 " + context.getString(R.string.kilojoulesLabel) in UserSteps.texts(meAgain.requireView()) }
        again.findViewById<View>(R.id.thirdTabId).performClick()
        val diary = UserSteps.awaitFragment<FoodJournalFragment>(again)
        awaitUntil { (diary.food_journal_new_body!!.adapter as FoodJournalAdapter).day?.entries2?.size == 1 }
        idle()
        assertEquals(listOf("678", "11029", "6"), listOf(diary.consumedValue, diary.summaryTypeRemainingValue, diary.headerValueC).map { it!!.text.toString() })
    }

    /**
     * The calorie target changed in the app (Me → My calories & targets → its Change link → Change → Done,
     * typed in kJ) is kept on the server, and today's diary, stored before the change, counts against it.
     */
    @Test
    fun calorieTargetChangedInTheAppCountsInTodaysDiary() {
        // Tia's sign-up answers (a woman of 52, 160 cm, 68 kg, low activity, losing half a pound a week) give her target, 1481 kcal;
        // today she had a cup of oatmeal (166.14 kcal) and a Greek yogurt (100.3 kcal).
        signUp("tia@example.com", "tia_target", arrayOf("gender", "0"), arrayOf("ageInYears", "52"), arrayOf("heightCm", "160"),
            arrayOf("currentWeightKg", "68"), arrayOf("activityLevel", "2"), arrayOf("goal", "4"))
        val member = runBlocking { Credentials.load(context) }!!
        connect("BULK_UPDATE_ENTRIES", member).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write(("""{"recordedDate":${Utils.getTodayDateInt()},"recipes":[""" +
                """{"recipeid":12,"recipeportionid":121,"portionamount":1,"meal":1,"name":"Oatmeal, cooked","servingDescription":"1 cup"},""" +
                """{"recipeid":24,"recipeportionid":241,"portionamount":1,"meal":2,"name":"Greek yogurt, plain","servingDescription":"1 container"}],"deletes":[]}""").toByteArray()) }
            assertEquals(200, responseCode)
        }
        val main = launcher.launch() as BottomNavigationActivity
        val diary = UserSteps.awaitFragment<FoodJournalFragment>(main)
        val list = diary.food_journal_new_body!!
        awaitUntil { (list.adapter as FoodJournalAdapter).day?.entries2?.size == 2 }
        idle()
        // Consumed, remaining, the RDI bar's level (10000 full) and the RDI column's total.
        fun header() = listOf(diary.consumedValue, diary.summaryTypeRemainingValue, diary.headerValueC).map { it!!.text.toString() } +
            diary.headerRdiImage!!.drawable.level.toString()
        assertEquals(listOf("266", "1215", "18", "1799"), header())

        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
        awaitUntil { me.viewModel.currentState?.credentials != null }
        tapRow(me, "My calories and targets")
        idle()
        val goals = startNext(main)
        val page = goals.findViewById<android.webkit.WebView>(R.id.webView)
        awaitUntil { shadowOf(page).lastLoadedUrl?.contains("pa=memgoals") == true }
        // The page is asked for in the app's language.
        assertTrue(shadowOf(page).lastLoadedUrl, shadowOf(page).lastLoadedUrl.contains("&lang=en&"))
        // The page's Change link, tapped: the WebView hands its address to the app, which opens the calorie target screen.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, shadowOf(page).lastLoadedUrl.substringBefore("?") + "?pa=cmrdi")
        startNext(goals)
        for (button in listOf("calorie_target_button_recalculate", "calorie_target_button_calculate")) {
            compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithTag(button).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithTag(button).performClick()
        }
        // The result page: kJ chosen, and 5200 kJ typed (1243 kcal).
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText(context.getString(R.string.energyUnitDefault)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(context.getString(R.string.energyUnitDefault)).performClick()
        idle()
        val field = "calorie_target_result_field_target"
        compose.onAllNodes(hasSetTextAction() and (hasTestTag(field) or hasAnyAncestor(hasTestTag(field)))).onFirst().performTextReplacement("5200")
        idle()
        compose.onNodeWithTag("calorie_target_button_done").performClick()
        awaitUntil { serverText("path_rdi", member).contains("<rdi>1243</rdi>") }
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithTag("calorie_target_button_recalculate").fetchSemanticsNodes().isNotEmpty() }
        UserSteps.settle()

        // Back on the diary tab: today counts in kJ against 1243 kcal (5200 kJ), and the stored day keeps it.
        val shown = (list.adapter as FoodJournalAdapter).day
        main.findViewById<View>(R.id.thirdTabId).performClick()
        awaitUntil { (list.adapter as FoodJournalAdapter).day.let { it !== shown && it?.entries2?.size == 2 } }
        idle()
        assertEquals(listOf("1115", "4086", "21", "2143"), header())
        assertEquals(1243, RecipeJournalDay.getDay(context, Utils.getTodayDateInt())!!.recommendedIntake!!.value)
    }

    /**
     * Pounds chosen in Settings are kept on the device and the server and shown in the weight row and on the Me tab's
     * weight card (her 92.4 kg); the language screen recommends the market's language (English for the United States), and
     * German, picked and saved, becomes the app's language, shown in Settings when it starts again.
     */
    @Test
    fun weightUnitAndLanguageChangedAndShown() {
        signUp("lan@example.com", "lan_language", arrayOf("currentWeightKg", "92.4"))
        val member = runBlocking { Credentials.load(context) }!!
        val (main, me) = meTab()
        val settings = openSettings(main, me)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(context.getString(R.string.weightKgFull)))
        tapText(context.getString(R.string.weightTitle))
        idle()
        chooseItem(1)
        awaitUntil { serverText("path_account", member).contains("<weightMeasure>Lb</weightMeasure>") }
        assertEquals(WeightMeasure.Lb, runBlocking { DataStoreManager(context).getWidgetWeightMeasure(context) })
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText(context.getString(R.string.weightLbFull)).fetchSemanticsNodes().isNotEmpty() }
        val card = me.requireView().findViewById<android.widget.TextView>(R.id.news_feed_dashboard_weight_text)
        awaitUntil { card.text.toString() == "203.7 lb" }

        tapText(context.getString(R.string.appLanguageTitle))
        val languages = startNext(settings)
        val english = AppLanguage.EN.getDisplayedLanguageAtCurrentLanguage(context)
        val german = AppLanguage.DE.getDisplayedLanguageAtCurrentLanguage(context)
        // Above the list of languages, the recommended row shows the United States' language.
        val listTitle = context.getString(R.string.defaultSourceTitle)
        compose.waitUntil(30_000) { idle(1); UserSteps.texts(languages).let { t -> t.indexOf(english) in 0 until t.indexOf(listTitle) } }
        // German, further down the list (Settings' list is the other scrollable).
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        (0 until lists.fetchSemanticsNodes().size).first { runCatching { lists[it].performScrollToNode(hasText(german)) }.isSuccess }
        compose.onNodeWithText(german).performClick()
        idle()
        shadowOf(languages).clickMenuItem(R.id.menuActionItem)
        awaitUntil { runBlocking { DataStoreManager(context).getCustomAppLanguage(context) } == "de" }
        awaitUntil { languages.isFinishing }
        // Settings starts again in the new language, its language row showing it.
        awaitUntil { settings.isFinishing }
        val again = startNext(settings)
        compose.waitUntil(30_000) {
            idle(1)
            val all = compose.onAllNodes(hasScrollToNodeAction())
            repeat(all.fetchSemanticsNodes().size) { runCatching { all[it].performScrollToNode(hasText(german)) } }
            UserSteps.texts(again).contains(german)
        }
        // After a relaunch, My calories and targets asks for its page in German, each time it opens.
        val (relaunched, meAgain) = meTab()
        repeat(3) {
            tapRow(meAgain, context.getString(R.string.my_calories_and_targets))
            idle()
            val goals = startNext(relaunched)
            val page = goals.findViewById<android.webkit.WebView>(R.id.webView)
            awaitUntil { shadowOf(page).lastLoadedUrl?.contains("pa=memgoals") == true }
            assertTrue(shadowOf(page).lastLoadedUrl, shadowOf(page).lastLoadedUrl.contains("&lang=de&"))
            goals.finish()
        }
    }

    /**
     * The Me tab's privacy row opens communication preferences; both switches are saved on the server and keep the
     * member's choices (E-mails turned On, push as stored while the server holds none) across a trip to the background and,
     * for Eli, whose server holds both On, a sign-in; its privacy policy opens the policy's language chooser, and French,
     * picked and saved, opens the policy in French.
     */
    @Test
    fun consentsSaved() {
        signUp("con@example.com", "con_consent")
        val (main, me) = meTab()
        UserSteps.settle()
        fun preferences(me: MeFragment): Activity {
            tapRow(me, "Communication and privacy")
            return launcher.follow()!!.also {
                compose.waitUntil(30_000) { idle(1); compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 2 }
                idle()
            }
        }
        fun switches() = compose.onAllNodes(isToggleable()).fetchSemanticsNodes().joinToString(" ") { it.config[SemanticsProperties.ToggleableState].name }
        preferences(me)
        assertEquals("Off On", switches())
        compose.onAllNodes(isToggleable())[0].performClick()
        val member = runBlocking { Credentials.load(context) }!!
        awaitUntil { serverText("USER_SETTINGS", member).contains("\"Emails\":\"true\"") }
        // Home and back: the foreground's settings load keeps E-mails On, and push as stored (the server holds no push choice).
        launcher.home()
        launcher.bringToFront()
        UserSteps.settle()
        launcher.back()
        val preferences = preferences(me)
        assertEquals("On On", switches())
        assertEquals(listOf(true, true), runBlocking { DataStoreManager(context).let { listOf(it.getEmailConsent(context), it.getPushConsent(context)) } })
        compose.onAllNodes(isToggleable())[1].performClick()
        awaitUntil { serverText("USER_SETTINGS", member).let { it.contains("Emails") && it.contains("PushNotifications") } }

        compose.onNodeWithText(context.getString(R.string.privacy_policy)).performSemanticsAction(SemanticsActions.OnClick)
        val chooser = startNext(preferences)
        val french = AppLanguage.FR.getDisplayedLanguageAtItsOriginalLanguage(context)
        compose.waitUntil(30_000) { idle(1); AppLanguage.EN.getDisplayedLanguageAtItsOriginalLanguage(context) in UserSteps.texts(chooser) }
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        (0 until lists.fetchSemanticsNodes().size).first { runCatching { lists[it].performScrollToNode(hasText(french)) }.isSuccess }
        compose.onNodeWithText(french).performClick()
        idle()
        shadowOf(chooser).clickMenuItem(R.id.menuActionItem)
        val page = shadowOf(startNext(chooser).findViewById<android.webkit.WebView>(R.id.webView))
        awaitUntil { page.lastLoadedUrl?.let { "pa=priv" in it && "l=${AppLanguage.FR.fullLocaleKey()}" in it } == true }
        // Eli, whose server holds E-mails and push On, signs in after con's Logout: her switches read both On.
        launcher.back()
        assertEquals(200, UserSteps.post(backend, "REGISTER_ACCOUNT", """{"email":"eli@example.com","memberName":"eli_consent","password":"secret12","countryCode":"US"}"""))
        @Suppress("UNCHECKED_CAST")
        (serverUser("eli@example.com").let { it.javaClass.getDeclaredField("consents").apply { isAccessible = true }.get(it) } as MutableMap<String, String>)
            .putAll(mapOf("Emails" to "true", "PushNotifications" to "true"))
        val (_, eli) = meTab(UserSteps.signOutAndSignIn(launcher, main, "eli_consent") { compose.waitForIdle() } as BottomNavigationActivity)
        UserSteps.settle()
        preferences(eli)
        assertEquals("On On", switches())
    }

    /**
     * Account management's edit account opens delete account; cancelled, the member stays; confirmed, it is gone from
     * the server. Dee (2798 kcal) ate almonds and ran 417 kcal today: Eve, signing in next, reads her own day.
     */
    @Test
    fun deleteAccountOnServer() {
        signUp("dee@example.com", "dee_delete", arrayOf("gender", "1"), arrayOf("ageInYears", "35"), arrayOf("heightCm", "180"),
            arrayOf("currentWeightKg", "85"), arrayOf("activityLevel", "3"), arrayOf("goal", "3"))
        val member = runBlocking { Credentials.load(context) }!!
        exercise("dee@example.com", 417.0)
        val (main, me) = meTab(diaryWith(ALMONDS))
        awaitUntil { "417 " + context.getString(R.string.caloriesLabel) in UserSteps.texts(me.requireView()) }
        val settings = openSettings(main, me)
        tapText("Account details")
        val account = startNext(settings)
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("Edit account").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Edit account").performSemanticsAction(SemanticsActions.OnClick)
        val delete = startNext(account)
        // Not premium: no note about the store subscription.
        assertEquals(View.GONE, delete.findViewById<View>(R.id.subscriptionTitle).visibility)
        delete.findViewById<View>(R.id.deleteAccountButton).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        idle()
        assertEquals(200, connect("path_account", member).responseCode)
        delete.findViewById<View>(R.id.deleteAccountButton).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        val start = awaitStarted(delete)
        assertEquals(StartupActivity::class.java.name, start.component!!.className)
        assertEquals(401, connect("path_account", member).responseCode)
        assertFalse(Credentials.isSignedIn())
        nextMemberSignsIn(start, "eve_second", """"gender":0,"ageInYears":52,"heightCm":160,"currentWeightKg":68,"activityLevel":2,"goal":4""", "1481", "Petra")
    }

    /**
     * The region row opens the region list; a market whose languages don't hold the app's shows the notice under
     * it; the market searched, picked and saved is kept on the server and the device.
     */
    @Test
    fun regionChosenAndKept() {
        signUp("reg@example.com", "reg_region")
        val (main, me) = meTab()
        val settings = openSettings(main, me)
        tapText("Current market label United States")
        val region = startNext(settings)
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("United States").fetchSemanticsNodes().isNotEmpty() }
        // The search field narrows the list to the market typed. Deutschland's language is German, not the app's
        // English: the notice shows under it.
        searchField(region.window.decorView)!!.setText("Deutsch")
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("United States").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Deutschland").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText(context.getString(R.string.noticeText)).fetchSemanticsNodes().isNotEmpty() }
        searchField(region.window.decorView)!!.setText("Kingdom")
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("United Kingdom").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("United Kingdom").performSemanticsAction(SemanticsActions.OnClick)
        idle()
        // English, the app's language, is one of the United Kingdom's: no notice under it.
        assertTrue(compose.onAllNodesWithText(context.getString(R.string.noticeText)).fetchSemanticsNodes().isEmpty())
        shadowOf(region).clickMenuItem(R.id.marketSaveAction)
        awaitUntil { region.isFinishing }
        assertEquals("GB", runBlocking { DataStoreManager(context).getMarketCode(context) })
        assertTrue(serverText("path_account", runBlocking { Credentials.load(context) }!!).contains("<market>GB</market>"))
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("Current market label United Kingdom").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun searchField(view: View): android.widget.EditText? {
        if (view is android.widget.EditText) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) searchField(view.getChildAt(i))?.let { return it }
        return null
    }

    // --- helpers ---

    private companion object {
        const val OATMEAL = """{"recipeid":12,"recipeportionid":121,"portionamount":1,"meal":1,"name":"Oatmeal, cooked","servingDescription":"1 cup"}"""
        const val YOGURT = """{"recipeid":24,"recipeportionid":241,"portionamount":1,"meal":2,"name":"Greek yogurt, plain","servingDescription":"1 container"}"""
        const val ALMONDS = """{"recipeid":28,"recipeportionid":281,"portionamount":1,"meal":1,"name":"Almonds","servingDescription":"1 oz"}"""
    }

    /** Taps the row at [position] of the bottom-sheet chooser shown under [tag]. */
    private fun chooseOption(activity: FragmentActivity, tag: String, position: Int) {
        var sheet: DialogFragment? = null
        awaitUntil { (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.takeIf { it.view != null }.also { sheet = it } != null }
        val list = sheet!!.requireView() as RecyclerView
        awaitUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.meal_item_layout).performClick()
        idle()
    }

    /** The camera roll's photo picker, asked by [roll], hands back [file]. */
    private fun pickFile(roll: Activity, file: java.io.File) {
        var pick: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        awaitUntil { shadowOf(roll).nextStartedActivityForResult?.also { pick = it } != null }
        shadowOf(roll).receiveResult(pick!!.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    /** Picks the item at [index] of the single-choice dialog on screen. */
    private fun chooseItem(index: Int) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(index, null, list), index, list.adapter.getItemId(index))
        idle()
    }

    /** Scrolls Settings' list to the row that reads [text] and taps it. */
    private fun tapText(text: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    /** Taps the Me tab's row whose title reads [title]. */
    private fun tapRow(me: MeFragment, title: String) {
        fun find(v: View): View? = if (v is android.widget.TextView && v.text.toString() == title) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var row = find(me.requireView()) ?: throw AssertionError("no row reads $title")
        while (row !is com.selrobex.android.cores.core_common_components.FSListItemView) row = row.parent as View
        row.findViewById<View>(R.id.surfaceLayer).performClick()
    }

    /** The replacement server's answer to [resource] for [member]. */
    private fun serverText(resource: String, member: Credentials): String =
        connect(resource, member).inputStream.bufferedReader().readText()

    private fun connect(resource: String, member: Credentials): HttpURLConnection {
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        val url = backend.url(resource) +
            "?c_id=${enc(member.idParamValue())}&c_s=${enc(member.sParamValue())}&c_d=${enc(member.dParamValue())}&c_fl=1"
        return URI(url).toURL().openConnection() as HttpURLConnection
    }

    private fun serverUser(email: String): Any {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        return users.values.first { it!!.javaClass.getDeclaredField("email").apply { isAccessible = true }.get(it) == email }!!
    }

    /** The main screen ([main], else launched) on its Me tab. */
    private fun meTab(main: BottomNavigationActivity = launcher.launch() as BottomNavigationActivity): Pair<BottomNavigationActivity, MeFragment> {
        idle()
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
        awaitUntil { me.viewModel.currentState?.credentials != null }
        return main to me
    }

    /** The main screen launched, its diary tab showing today's [foods], logged on the server for the member signed in. */
    private fun diaryWith(vararg foods: String): BottomNavigationActivity {
        connect("BULK_UPDATE_ENTRIES", runBlocking { Credentials.load(context) }!!).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("""{"recordedDate":${Utils.getTodayDateInt()},"recipes":[${foods.joinToString(",")}],"deletes":[]}""".toByteArray()) }
            assertEquals(200, responseCode)
        }
        val main = launcher.launch() as BottomNavigationActivity
        val list = UserSteps.awaitFragment<FoodJournalFragment>(main).food_journal_new_body!!
        awaitUntil { (list.adapter as FoodJournalAdapter).day?.entries2?.size == foods.size }
        return main
    }

    /**
     * After a sign-out, [memberName], made on another device with [answers] that give her calorie [target], no food and 246 kcal
     * of exercise logged today, signs in (by [signInName]) from the [start] that the sign-out opened: the main screen opens on
     * her diary tab, today empty against her target, under the default headings and her own [headings] (on, on the server);
     * her Account details show her [firstName].
     */
    private fun nextMemberSignsIn(start: Intent, memberName: String, answers: String, target: String, firstName: String, premium: Boolean = false,
                                  signInName: String = memberName, headings: Map<MealType, String> = emptyMap()) {
        assertEquals(200, UserSteps.post(backend, "REGISTER_ACCOUNT",
            """{"email":"$memberName@example.com","memberName":"$memberName","firstName":"$firstName","password":"secret12","countryCode":"US",$answers}"""))
        @Suppress("UNCHECKED_CAST")
        val kept = serverUser("$memberName@example.com").let { it.javaClass.getDeclaredField("headings").apply { isAccessible = true }.get(it) as MutableList<Any> }
        kept.addAll(headings.map { (type, name) -> mapOf("heading" to name, "enabled" to true, "type" to type.serverID) })
        exercise("$memberName@example.com", 246.0)
        if (premium) serverUser("$memberName@example.com").let { it.javaClass.getDeclaredField("premium").apply { isAccessible = true }.setBoolean(it, true) }
        val registration = launcher.open(start)
        registration.findViewById<View>(R.id.rows_label).performClick()
        val signIn = launcher.follow()!!
        UserSteps.awaitFragment<SignInFragment>(signIn)
        UserSteps.type(signIn, R.id.signInEmailMemberNameInput, signInName)
        UserSteps.type(signIn, R.id.signInPasswordInput, "secret12")
        UserSteps.tap(signIn, R.id.signInButton)
        val main = launcher.follow() as BottomNavigationActivity
        awaitUntil { main.supportFragmentManager.fragments.any { it.view != null } }
        UserSteps.settle()
        assertEquals(R.id.thirdTabId, main.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId)
        val diary = UserSteps.awaitFragment<FoodJournalFragment>(main)
        val list = diary.food_journal_new_body!!
        awaitUntil { (list.adapter as FoodJournalAdapter).day != null }
        idle()
        assertEquals(listOf(0, "0", target), listOf((list.adapter as FoodJournalAdapter).day!!.entries2!!.size) +
            listOf(diary.consumedValue, diary.summaryTypeRemainingValue).map { it!!.text.toString() })
        // Her Me tab: her own account (premium or basic), and her own exercise of today (as a relaunch shows it), none of the last
        // member's; back on her diary, still her own target.
        val (_, me) = meTab(main)
        awaitUntil { me.viewModel.currentState?.activityKcal != null }
        idle()
        assertEquals(premium, PremiumStatusManager.getInstance().isPremium())
        assertTrue(UserSteps.texts(me.requireView()).contains(context.getString(if (premium) R.string.premiumAccount else R.string.basicAccount)))
        assertEquals("246 " + context.getString(R.string.caloriesLabel),
            me.requireView().findViewById<android.widget.TextView>(R.id.news_feed_dashboard_exercise_text).text.toString())
        main.findViewById<View>(R.id.thirdTabId).performClick()
        awaitUntil { diary.view != null }
        idle()
        assertEquals(target, diary.summaryTypeRemainingValue!!.text.toString())
        // Her diary's meal headings: the defaults and her own, none of the last member's.
        val shown = (0 until list.adapter!!.itemCount).mapNotNull { position ->
            list.scrollToPosition(position)
            idle(1)
            list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<android.widget.TextView>(R.id.food_journal_heading_row_title)?.text?.toString()
        }
        val defaults = mapOf(MealType.Breakfast to R.string.breakfastName, MealType.Lunch to R.string.lunchName, MealType.Dinner to R.string.dinnerName,
            MealType.Other to R.string.otherName).mapValues { context.getString(it.value) }
        assertEquals((defaults + headings).entries.sortedBy { it.key.orderInDiary }.map { it.value }, shown)
        // Her account page (the Me tab's first name row): her own first name.
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        main.findViewById<View>(R.id.first_name_add_btn).performClick()
        val account = startNext(main)
        compose.waitUntil(30_000) { idle(1); "$memberName@example.com" in UserSteps.texts(account) }
        assertTrue(UserSteps.texts(account).toString(), firstName in UserSteps.texts(account))
    }

    /** The replacement server's member of [email] did [kcal] of exercise today. */
    private fun exercise(email: String, kcal: Double) = serverUser(email).let {
        @Suppress("UNCHECKED_CAST")
        (it.javaClass.getDeclaredField("activityKcal").apply { isAccessible = true }.get(it) as MutableMap<Int, Double>)[Utils.getTodayDateInt()] = kcal
    }

    /** The Me header's call to action opens Settings; its rows show once its data is loaded. */
    private fun openSettings(main: BottomNavigationActivity, me: MeFragment): Activity {
        me.requireView().findViewById<View>(R.id.commonHeaderCta).performClick()
        idle()
        val settings = startNext(main)
        compose.waitUntil(30_000) { idle(1); compose.onAllNodesWithText("Account details").fetchSemanticsNodes().isNotEmpty() }
        return settings
    }

    /** Starts the activity that [from] last asked for. */
    private fun startNext(from: Activity): Activity {
        val intent = awaitStarted(from)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val next = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return next
    }

    private fun awaitStarted(from: Activity): Intent {
        var intent: Intent? = null
        awaitUntil { intent = shadowOf(from).nextStartedActivity; intent != null }
        return intent!!
    }

    private fun idle(rounds: Int = 20) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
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

    /** The sign-up call posts work to the main thread, which a paused Robolectric looper runs only when idled. */
    private fun signUp(email: String, memberName: String, vararg answers: Array<String?>) {
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(
                    arrayOf("email", email), arrayOf("memberName", memberName),
                    arrayOf("password", "secret12"), arrayOf("countryCode", "US"), *answers,
                ),
            )
        }
        while (!signUp.isCompleted) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(runBlocking { signUp.await() }.isLinked)
    }
}
