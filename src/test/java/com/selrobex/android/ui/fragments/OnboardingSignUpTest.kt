package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ListView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.webkit.WebView
import org.robolectric.shadows.ShadowToast
import app.factories.WidgetComponentProvider
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.provider.FirebaseInitProvider
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.newfoodsearch.BaseBottomSheetDialogFragment
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.dialogs.ConfirmationDialogFragment
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps
import com.selrobex.android.ui.activity.BasicActivity
import com.selrobex.android.ui.activity.NewDialogDoubleLineTitlesActivity
import com.selrobex.android.ui.activity.NewRegisterSplashActivity
import com.selrobex.android.ui.activity.RegistrationActivity
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.create_account.ui.CreateAccountFragment
import com.selrobex.android.ui.customviews.CustomTextInputLayout
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.ui.rdi.ui.RdiSplashFragment
import com.selrobex.android.ui.new_member_name_suggestion.ui.NewMemberNameSuggestionFragment
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import java.net.HttpURLConnection
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A new install, from the launcher, answers the onboarding steps and signs up on the replacement
 * server, then lands on the main screen (a member name that is taken shows its message). A guest account,
 * made by skipping the sign-up, registered later from the main screen's Me tab with an e-mail and password. From
 * the last step's account sheet: its Google row makes the member and goes on to the main screen; with the server's
 * CredentialsFirst onboarding, the first screen's e-mail and Google rows come first, then the steps, then the account.
 * The data opt-in sheet's Disagree; the account sheet's and e-mail screen's terms and privacy policy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class OnboardingSignUpTest {
    private lateinit var backend: Backend
    private var launcher: Launcher? = null
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        // Android creates the manifest's providers at process start; Robolectric leaves them to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    @After
    fun stopServer() {
        launcher?.close()
        backend.stop()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun newInstallAnswersTheStepsAndSignsUp() {
        // Someone else already has the member name the new user tries first.
        signUpElsewhere("ann@example.com", "ann_diary")
        val registration = answerTheSteps()

        // The account sheet: its terms and privacy policy open their pages, and it stays; sign up with e-mail opens the
        // account screen (its terms and privacy policy links too): e-mail, then password.
        val sheet = openDialog(registration).requireDialog()
        sheet.findViewById<View>(R.id.create_account_sheet_terms).performClick()
        opens(registration, terms = true)
        sheet.findViewById<View>(R.id.create_account_sheet_privacy_policy).performClick()
        opens(registration, terms = false)
        sheet.findViewById<View>(R.id.create_account_sheet_email).performClick()
        val account = Robolectric.buildActivity(NewRegisterSplashActivity::class.java, started(registration)).setup().get()
        val email = shown<CreateAccountFragment>(account)
        tap(email, R.id.label2)
        opens(account, terms = true)
        tap(email, R.id.label1)
        opens(account, terms = false)
        input(email, R.id.data_entry_measure_input_layout).setText("kim@example.com")
        tap(email, R.id.data_entry_value_edittext)
        awaitUntil { email.requireView().findViewById<View>(R.id.second_included).isShown.takeIf { it } }
        input(email, R.id.app_entry_social_nutrient_value).setText("secret123")
        tap(email, R.id.app_entry_social_nutrient_name)

        // The member name: a taken one is refused with its message (and free ones offered), a free one signs up.
        val name = shown<NewMemberNameSuggestionFragment>(account)
        val nameInput = name.requireView().findViewById<CustomTextInputLayout>(R.id.form_screen_input_layout)
        nameInput.helper.editText.setText("ann_diary")
        val message = awaitUntil { nameInput.findViewById<TextView>(R.id.error_text_view).takeIf { it.isShown } }
        assertEquals(app.getString(R.string.nameAvailableMessage), message.text.toString())
        assertFalse(name.requireView().findViewById<View>(R.id.form_screen_action_button).isEnabled)
        nameInput.helper.editText.setText("kim_k")
        awaitUntil { name.requireView().findViewById<View>(R.id.form_screen_action_button).isEnabled.takeIf { it } }
        tap(name, R.id.form_screen_action_button)

        // Signed up on the server, with the answers as the inputs of the daily target, and on to the diary.
        val main = started(account)
        assertEquals(BottomNavigationActivity::class.java.name, main.component?.className)
        val kim = runBlocking { Credentials.load(app) }!!
        assertTrue(kim.isLinked)
        assertEquals("kim@example.com", kim.getEmail())
        assertEquals("kim_k", kim.username)
        val target = runBlocking { RecommendedDailyIntake.load(app) }
        assertEquals(listOf(82.0, 178.0), listOf(target.weightKg, target.heightCm))
        assertEquals(RecommendedDailyIntake.RDIGoal.Steady, target.goal)
        assertEquals(RecommendedDailyIntake.RDIActivityLevel.Active, target.activityLevel)
        shown<FoodJournalFragment>(Robolectric.buildActivity(BottomNavigationActivity::class.java, main).setup().get())
    }

    @Test
    fun guestFromTheSkippedSignUpRegistersLater() {
        // From the launcher, so that the screens' task flags count. The region step's list: the United Kingdom picked.
        val launcher = Launcher().also { this.launcher = it }
        val registration = answerTheSteps((launcher.launch() as RegistrationActivity).also { tap(shown<MixedRegistrationFragment>(it), R.id.first_row) }, weightKg = "76", born = java.time.LocalDate.of(1999, 7, 20)) {
            tap(shown<RegistrationRegionFragment>(it), R.id.footer_block)
            val region = launcher.follow()!!
            views(region.window.decorView).filterIsInstance<EditText>().first().setText("Kingdom")
            tapRow(region, "United Kingdom")
            shadowOf(region).clickMenuItem(R.id.marketSaveAction)
            assertEquals(it, launcher.follow())
            // The step shows the market picked, and Next goes on.
            awaitUntil<String> { it.findViewById<TextView>(R.id.detail_title_text).text.toString().takeIf { t -> t == "United Kingdom" } }
        }

        // Going on as a guest: a guest account with the answers, and the daily target worked out from them.
        openDialog(registration).requireDialog().findViewById<View>(R.id.create_account_sheet_guest).performClick()
        val summary = shown<RdiSplashFragment>(registration).requireView()
        val guest = runBlocking { Credentials.load(app) }!!
        assertFalse(guest.isLinked)
        val target = runBlocking { RecommendedDailyIntake.load(app) }.value
        awaitUntil { summary.findViewById<TextView>(R.id.intake_str).text.toString().takeIf { it.startsWith("$target ") } }
        summary.findViewById<View>(R.id.vg_add_food).performClick()

        // Later, from the main screen's Me tab: the journal card asks a guest to create an account.
        val main = launcher.follow() as BottomNavigationActivity
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        val me = awaitUntil { main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().singleOrNull { it.isResumed && it.view != null } }
        // The card takes the member for a guest once the tab has loaded him (before, its state's default is a member).
        awaitUntil { me.viewModel.currentState?.isGuest?.takeIf { it } }
        // From her Me page the bar leads back to the diary, also after the Premium sheet was opened and closed; then Me again.
        main.findViewById<View>(R.id.fifthTabId).performClick()
        // (the sheet's animation never ends: it is closed as soon as it is added, as in MainScreenTabsTest)
        (1..100).firstNotNullOf { shadowOf(Looper.getMainLooper()).runOneTask(); main.supportFragmentManager.findFragmentByTag("FSComposableBottomSheetDialog") as? DialogFragment }.dismissAllowingStateLoss()
        main.findViewById<View>(R.id.thirdTabId).performClick()
        awaitUntil { main.supportFragmentManager.fragments.filterIsInstance<FoodJournalFragment>().singleOrNull { it.isVisible } }
        main.findViewById<View>(R.id.fourthTabId).performClick()
        awaitUntil { me.takeIf { it.isVisible } }
        // The Reports tab and the header's avatar ask her to create an account too.
        for (tap in listOf<View>(main.findViewById(R.id.secondTabId), me.requireView().findViewById(R.id.commonHeaderAvatar))) {
            tap.performClick()
            assertTrue(launcher.follow(5_000) is NewRegisterSplashActivity)
            assertEquals(main, launcher.back())
        }
        me.requireView().findViewById<View>(R.id.news_feed_dashboard_journal_holder).performClick()
        val splash = launcher.follow() as NewRegisterSplashActivity
        tap(shown<NewRegisterSplashFragment>(splash), R.id.register_button)

        // E-mail and password, the member name the server suggests accepted and offered on the name step (a tap takes it), then
        // a member name of one's own.
        val signUp = launcher.follow() as RegistrationActivity
        val email = shown<NewRegistrationAccountEmailFragment>(signUp)
        email.requireView().findViewById<EditText>(R.id.email_input).setText("gina@example.com")
        email.requireView().findViewById<EditText>(R.id.password_input).setText("secret123")
        tap(email, R.id.next_button)
        val suggestion = awaitUntil { ShadowDialog.getLatestDialog() as? MaterialDialog }
        suggestion.getActionButton(DialogAction.POSITIVE).performClick()
        val name = shown<RegistrationMemberNameSuggestionFragment>(signUp)
        assertEquals("gina", offeredName(name))
        tap(name, R.id.third_image)
        val field = name.requireView().findViewById<EditText>(R.id.input_field)
        assertEquals("gina", field.text.toString())
        field.setText("gina_g")
        tap(name, R.id.next_button)

        // The same account, now registered: signed in on the device, back to the main screen, and on the server.
        awaitUntil { runBlocking { Credentials.load(app) }?.takeIf { it.isLinked } }
        val gina = runBlocking { Credentials.load(app) }!!
        val back = launcher.follow() as BottomNavigationActivity
        // Her Me tab shows the weight she gave as a guest on its weight card.
        back.findViewById<View>(R.id.fourthTabId).performClick()
        awaitUntil { back.findViewById<TextView>(R.id.news_feed_dashboard_weight_text)?.takeIf { it.isShown && it.text.startsWith("76") } }
        assertEquals(guest.serverId, gina.serverId)
        assertEquals("gina@example.com", gina.getEmail())
        assertEquals("gina_g", gina.username)
        // The server keeps the sex (male) and birth year (1999) answered as a guest.
        fun enc(v: Any?) = java.net.URLEncoder.encode(v.toString(), "UTF-8")
        val attributes = URI(backend.url("userAttributes") + "?c_id=${enc(gina.idParamValue())}&c_s=${enc(gina.sParamValue())}&c_d=${enc(gina.dParamValue())}").toURL().readText()
        assertTrue(attributes, Regex("\"gender\"\\s*:\\s*\"Male\"").containsMatchIn(attributes) && Regex("\"date_of_birth\"\\s*:\\s*\"1999-").containsMatchIn(attributes))
        val signIn = post("LOGIN", """{"userName":"gina_g","password":"secret123"}""")
        assertEquals(200, signIn.first)
        assertTrue(signIn.second, Regex("\"serverId\"\\s*:\\s*${guest.serverId}\\b").containsMatchIn(signIn.second) && "gina@example.com" in signIn.second)

        // After her Logout (the data opt-in answered on this phone), Reports on a new guest's diary asks her to create an account; she
        // registers her own (gina_g is taken: its cross, then Next refused, then hana_h), which keeps her weight of 64 kg on the server.
        val again = UserSteps.signOut(launcher, back) as RegistrationActivity
        answerTheSteps(again.also { tap(shown<MixedRegistrationFragment>(it), R.id.first_row) }, weightKg = "64", optIn = false)
        openDialog(again).requireDialog().findViewById<View>(R.id.create_account_sheet_guest).performClick()
        shown<RdiSplashFragment>(again).requireView().findViewById<View>(R.id.vg_add_food).performClick()
        val guest2 = runBlocking { Credentials.load(app) }!!
        val diary = launcher.follow() as BottomNavigationActivity
        // She logs an apple for breakfast and a banana for lunch first.
        logFood(diary, MealType.Breakfast, "Apple")
        logFood(diary, MealType.Lunch, "Banana")
        diary.findViewById<View>(R.id.secondTabId).performClick()
        tap(shown<NewRegisterSplashFragment>(launcher.follow(5_000) as NewRegisterSplashActivity), R.id.register_button)
        val signUp2 = launcher.follow() as RegistrationActivity
        val email2 = shown<NewRegistrationAccountEmailFragment>(signUp2).requireView()
        email2.findViewById<EditText>(R.id.email_input).setText("hana@example.com")
        email2.findViewById<EditText>(R.id.password_input).setText("secret123")
        tap(shown<NewRegistrationAccountEmailFragment>(signUp2), R.id.next_button)
        acceptSuggestion()
        val name2 = shown<RegistrationMemberNameSuggestionFragment>(signUp2)
        val field2 = name2.requireView().findViewById<EditText>(R.id.input_field)
        field2.setText("gina_g")
        awaitUntil { name2.requireView().findViewById<View>(R.id.background_image).takeIf { it.isShown } }
        ShadowToast.reset()
        tap(name2, R.id.next_button)
        assertEquals("This member name is taken", awaitUntil { ShadowToast.getTextOfLatestToast() })
        assertFalse(runBlocking { Credentials.load(app) }!!.isLinked)
        field2.setText("hana_h")
        tap(name2, R.id.next_button)
        val hana = awaitUntil { runBlocking { Credentials.load(app) }?.takeIf { it.isLinked } }
        assertTrue(launcher.follow() is BottomNavigationActivity)
        assertEquals(listOf(guest2.serverId, "hana_h"), listOf(hana.serverId, hana.username))
        val account = serverGet("account")
        assertTrue(account, "<isLinked>true</isLinked>" in account && "<currentWeightKg>64.0</currentWeightKg>" in account)
        assertEquals(200, post("LOGIN", """{"userName":"hana_h","password":"secret123"}""").first)
        // The server keeps her foods on their two meals.
        val day = awaitUntil { serverGet("recipeJournalDayRequest").takeIf { "<recipeid>1</recipeid>" in it && "<recipeid>2</recipeid>" in it } }
        assertEquals(day, 2, Regex("<meal>([^<]*)</meal>").findAll(day).map { it.value }.distinct().count())
    }

    /** The summary's Calculate opens the target's inputs, and a weight typed there stays in its field. */
    @Test
    fun targetInputsKeepTheWeightTyped() {
        val registration = answerTheSteps()
        openDialog(registration).requireDialog().findViewById<View>(R.id.create_account_sheet_guest).performClick()
        val summary = shown<RdiSplashFragment>(registration)
        awaitUntil { summary.requireView().findViewById<TextView>(R.id.intake_str).text.toString().takeIf { it.isNotEmpty() } }
        tap(summary, R.id.start_calculate_button)
        val weight = summary.requireView().findViewById<EditText>(R.id.weight_input)
        weight.setText("80")
        idle()
        assertEquals("80", weight.text.toString())
    }

    @Test
    fun googleSignUpFromTheLastStepsSheet() {
        android.accounts.AccountManager.get(app).addAccountExplicitly(android.accounts.Account("lee@example.com", "com.google"), null, null)
        val registration = answerTheSteps()

        // The sheet's sign-in row, then the sign-in sheet's Continue: Google's account chooser; going back there leaves
        // the user on the last step, signed out, and Next offers the account sheet again.
        openDialog(registration).requireDialog().findViewById<View>(R.id.create_account_sheet_sign_in).performClick()
        idle()
        openDialog(registration).requireDialog().findViewById<View>(R.id.sign_in_sheet_continue).performClick()
        chooseGoogleAccount(registration, pick = false)
        assertNull(runBlocking { Credentials.load(app) })
        tap(shown<RegistrationRegionFragment>(registration), R.id.next_button)

        // The account sheet's social row: Google's account chooser, then a new member, the summary and the main screen.
        openDialog(registration).requireDialog().findViewById<View>(R.id.create_account_sheet_social).performClick()
        chooseGoogleAccount(registration, pick = true)
        val lee = awaitUntil { runBlocking { Credentials.load(app) }?.takeIf { it.isLinked } }
        assertEquals("lee@example.com", lee.getEmail())
        shown<RdiSplashFragment>(registration).requireView().findViewById<View>(R.id.vg_add_food).performClick()
        assertEquals(BottomNavigationActivity::class.java.name, started(registration).component?.className)
    }

    @Test
    fun credentialsFirstOnboardingSignsUpWithEmailFirst() {
        // From the launcher, the credentials come first: e-mail and password, and the member name suggestion accepted.
        val registration = startRegistration(credentialsFirst = true)
        tap(shown<RegistrationCredentialsFirstFragment>(registration), R.id.emailButton)
        val email = shown<NewRegistrationAccountEmailFragment>(registration)
        email.requireView().findViewById<EditText>(R.id.email_input).setText("jo.park@example.net")
        email.requireView().findViewById<EditText>(R.id.password_input).setText("Rye-bread-31")
        tap(email, R.id.next_button)
        acceptSuggestion()
        // The data opt-in sheet: Disagree asks to confirm; confirmed, the sheet closes, unanswered, on the e-mail step.
        openDialog(registration).requireDialog().findViewById<View>(R.id.disagreeButton).performClick()
        val decline = awaitUntil { registration.supportFragmentManager.fragments.filterIsInstance<ConfirmationDialogFragment>().singleOrNull()?.view }
        assertTrue(app.getString(R.string.data_opt_in_decline_title) in UserSteps.texts(decline))
        UserSteps.tapText(decline, app.getString(R.string.data_opt_in_decline_confirm))
        awaitUntil { registration.supportFragmentManager.fragments.none { it is DialogFragment }.takeIf { it } }
        assertFalse(runBlocking { WidgetComponentProvider().getUtilityHelper(app).isDataOptInAnswered(app) })
        // Next again: the suggestion, the sheet agreed to, the steps, and the member name step makes the account.
        tap(shown<NewRegistrationAccountEmailFragment>(registration), R.id.next_button)
        acceptSuggestion()
        signsUpAfterTheSteps(registration, "jopark")
        assertEquals(200, post("LOGIN", """{"userName":"jo.park@example.net","password":"Rye-bread-31"}""").first)
    }

    @Test
    fun credentialsFirstOnboardingSignsUpWithGoogleFirst() {
        android.accounts.AccountManager.get(app).addAccountExplicitly(android.accounts.Account("max@example.com", "com.google"), null, null)
        // The Google row: Google's account chooser; a sign-in with no account gets the member name suggestion, offered on the name step.
        val registration = startRegistration(credentialsFirst = true)
        tap(shown<RegistrationCredentialsFirstFragment>(registration), R.id.googleButton)
        chooseGoogleAccount(registration, pick = true)
        acceptSuggestion()
        assertEquals("max@example.com", signsUpAfterTheSteps(registration, "maxmember").getEmail())
    }

    @Test
    fun credentialsFirstGoogleMemberSignsOutAndBackInWithGoogle() {
        listOf("rae.hill@example.org", "tom.quill@example.net").forEach {
            android.accounts.AccountManager.get(app).addAccountExplicitly(android.accounts.Account(it, "com.google"), null, null)
        }
        // From the launcher, Rae's Google account signs up: the suggestion, the steps and the member name step.
        val launcher = Launcher().also { this.launcher = it }
        credentialsFirst()
        val registration = launcher.launch() as RegistrationActivity
        tap(shown<RegistrationCredentialsFirstFragment>(registration), R.id.googleButton)
        chooseGoogleAccount(registration, "rae.hill@example.org")
        acceptSuggestion()
        val rae = signsUpAfterTheSteps(registration, "raehill", launcher)
        // The server keeps her Google sign-in linked to the new member.
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val user = (store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>)[rae.serverId]!!
        assertNotNull("Rae's Google sign-in linked", user.javaClass.getDeclaredField("googleId").apply { isAccessible = true }.get(user))
        // Logout, from the Me tab's Settings, confirmed: the app starts again, signed out.
        val main = launcher.follow() as BottomNavigationActivity
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        awaitUntil { main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().singleOrNull { it.isResumed && it.view != null } }
            .requireView().findViewById<View>(R.id.commonHeaderCta).performClick()
        tapRow(launcher.follow()!!, app.getString(R.string.logout))
        awaitUntil { ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog }.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(launcher.follow() is StartupActivity)
        assertNull(runBlocking { Credentials.load(app) })
        // Google again, the same account: Rae is signed in (no suggestion, no steps), the summary, then the diary.
        val again = launcher.follow() as RegistrationActivity
        tap(shown<RegistrationCredentialsFirstFragment>(again), R.id.googleButton)
        chooseGoogleAccount(again, "rae.hill@example.org")
        val signedIn = awaitUntil { runBlocking { Credentials.load(app) } }
        assertEquals(listOf(rae.serverId, "new_member"), listOf(signedIn.serverId, signedIn.username))
        shown<RdiSplashFragment>(again).requireView().findViewById<View>(R.id.vg_add_food).performClick()
        assertTrue(launcher.follow() is BottomNavigationActivity)
    }

    @Test
    fun credentialsFirstGoogleSignInOfAnEmailMemberSignsIn() {
        // Ola signed up elsewhere with her e-mail; on CredentialsFirst she taps Google with the account of that e-mail.
        signUpElsewhere("ola.berg@example.com", "ola_berg")
        listOf("pia.lund@example.org", "ola.berg@example.com").forEach {
            android.accounts.AccountManager.get(app).addAccountExplicitly(android.accounts.Account(it, "com.google"), null, null)
        }
        val launcher = Launcher().also { this.launcher = it }
        credentialsFirst()
        val registration = launcher.launch() as RegistrationActivity
        tap(shown<RegistrationCredentialsFirstFragment>(registration), R.id.googleButton)
        chooseGoogleAccount(registration, "ola.berg@example.com")
        // Signed in as Ola, not offered a new member: the summary, then the diary.
        val ola = awaitUntil { runBlocking { Credentials.load(app) } }
        assertEquals(listOf("ola_berg", "ola.berg@example.com"), listOf(ola.username, ola.getEmail()))
        shown<RdiSplashFragment>(registration).requireView().findViewById<View>(R.id.vg_add_food).performClick()
        assertTrue(launcher.follow() is BottomNavigationActivity)
    }

    @Test
    fun credentialsFirstMemberLosingWeightReadsThePredictedGoalDates() {
        // From the launcher, e-mail and password first, then the steps: to lose 8 kg, a woman of 74 kg, 167 cm, born 3 September 1987.
        val launcher = Launcher().also { this.launcher = it }
        credentialsFirst()
        val registration = launcher.launch() as RegistrationActivity
        tap(shown<RegistrationCredentialsFirstFragment>(registration), R.id.emailButton)
        val email = shown<NewRegistrationAccountEmailFragment>(registration)
        email.requireView().findViewById<EditText>(R.id.email_input).setText("nora.vale@example.org")
        email.requireView().findViewById<EditText>(R.id.password_input).setText("Plum-tart-58")
        tap(email, R.id.next_button)
        acceptSuggestion()
        answerTheSteps(registration, loseKg = "8", female = true, weightKg = "74", heightCm = "167", born = java.time.LocalDate.of(1987, 9, 3))
        val name = shown<RegistrationMemberNameSuggestionFragment>(registration)
        name.requireView().findViewById<EditText>(R.id.input_field).setText("nora_vale")
        tap(name, R.id.next_button)

        // The predicted goal date screen: her weights, and the dates at the target worked out from her answers (0.5 kg a week) and
        // at 500 kcal under it (1 kg a week).
        val goalDate = launcher.follow()!!
        val target = RecommendedDailyIntake.calculateRdi(com.selrobex.android.cores.core_entity.domain.Sex.Female, java.time.Period.between(java.time.LocalDate.of(1987, 9, 3), java.time.LocalDate.now()).years,
            74.0, 167.0, RecommendedDailyIntake.RDIActivityLevel.Active, RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek)
        fun text(id: Int) = awaitUntil { goalDate.findViewById<TextView>(id).text.toString().takeIf { it.isNotEmpty() } }
        fun day(weeks: Long) = java.time.LocalDate.now().plusWeeks(weeks).let { listOf(it.month.getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.getDefault()), it.dayOfMonth.toString()) }
        assertEquals(listOf("$target") + day(16), listOf(R.id.predictedGoalNormalCaloriesValue, R.id.predictedGoalNormalCalendarMonth, R.id.predictedGoalNormalCalendarDate).map(::text))
        assertEquals(listOf("${target - 500}") + day(8), listOf(R.id.predictedGoalExtremeCaloriesValue, R.id.predictedGoalExtremeCalendarMonth, R.id.predictedGoalExtremeCalendarDate).map(::text))
        assertEquals(listOf("74", "66"), listOf(text(R.id.currentWeightView), text(R.id.goalWeightTextView)))
        // Get started opens the diary, which makes that target hers on the server.
        goalDate.findViewById<View>(R.id.goalTypeView).performClick()
        assertTrue(launcher.follow() is BottomNavigationActivity)
        awaitUntil { runBlocking { RecommendedDailyIntake.load(app) }.value.takeIf { it == target } }
    }

    /**
     * The steps from the data opt-in sheet, then a member name (the name step offers the accepted suggestion, [offered]): a member
     * whose target the server worked out from the answers.
     */
    private fun signsUpAfterTheSteps(registration: RegistrationActivity, offered: String, launcher: Launcher? = null): Credentials {
        answerTheSteps(registration)
        val name = shown<RegistrationMemberNameSuggestionFragment>(registration)
        assertEquals(offered, offeredName(name))
        name.requireView().findViewById<EditText>(R.id.input_field).setText("new_member")
        tap(name, R.id.next_button)
        val member = awaitUntil { runBlocking { Credentials.load(app) }?.takeIf { it.isLinked } }
        assertEquals("new_member", member.username)
        val target = runBlocking { RecommendedDailyIntake.load(app) }
        assertEquals(listOf(82.0, 178.0), listOf(target.weightKg, target.heightCm))
        assertEquals(RecommendedDailyIntake.RDIActivityLevel.Active, target.activityLevel)
        shown<RdiSplashFragment>(registration).requireView().findViewById<View>(R.id.vg_add_food).performClick()
        // From the launcher, its task brings up the main screen (see the caller).
        if (launcher == null) assertEquals(BottomNavigationActivity::class.java.name, started(registration).component?.className)
        return member
    }

    /** The reply of the server's [call] for the member signed in on the device (her device's keys). */
    private fun serverGet(call: String): String {
        val m = runBlocking { Credentials.load(app) }!!
        fun enc(v: Any?) = java.net.URLEncoder.encode(v.toString(), "UTF-8")
        return URI(backend.url(call) + "?c_id=${enc(m.idParamValue())}&c_s=${enc(m.sParamValue())}&c_d=${enc(m.dParamValue())}").toURL().readText()
    }

    /** The meal's "+" on the diary and the sheet's saved-food entry; on the add-food screen, [food] searched, ticked, and Done. */
    private fun logFood(main: BottomNavigationActivity, meal: MealType, food: String) {
        val title = runBlocking { meal.toString(app) }
        val list = awaitUntil { main.supportFragmentManager.fragments.filterIsInstance<FoodJournalFragment>().singleOrNull { it.isVisible }?.food_journal_new_body }
        awaitUntil { (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
            list.scrollToPosition(position)
            idle()
            list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.findViewById<TextView>(R.id.food_journal_heading_row_title)?.text?.toString() == title }
        } }.findViewById<View>(R.id.food_journal_heading_row_add).performClick()
        idle()
        // The sheet's Compose content; Robolectric draws nothing, so its nodes are laid out by hand.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<BaseBottomSheetDialogFragment>().single().childFragmentManager.fragments.single().requireView()
        val entry = views(sheet).filterIsInstance<ViewRootForTest>().flatMap { root -> root.measureAndLayoutForTest()
            generateSequence(listOf(root.semanticsOwner.unmergedRootSemanticsNode)) { it.flatMap { n -> n.children }.ifEmpty { null } }.flatten().toList()
        }.first { it.config.getOrNull(SemanticsProperties.TestTag) == "food_launcher_button_my_saved_food" }
        (generateSequence(entry) { it.parent } + entry.children).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        idle()
        val add = launcher!!.follow() as FoodJournalAddActivity
        val search = (add.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FoodJournalAddFragment)
            .childFragmentManager.fragments.filterIsInstance<FoodJournalAddChildSearchFragment>().single().requireView()
        search.findViewById<CustomSearchInputLayout>(R.id.search_list_search_input).helper.editText.apply { setText(food.lowercase()); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val results = search.findViewById<ListView>(android.R.id.list)
        awaitUntil { (0 until (results.adapter?.count ?: 0)).map { results.adapter.getView(it, null, results) }
            .firstOrNull { it.findViewById<TextView>(R.id.name_and_brand_text_view)?.text?.toString()?.trim() == food } }
            .findViewById<CheckBox>(R.id.check_box_view_multi_add).performClick()
        idle()
        add.supportActionBar!!.customView.findViewById<View>(R.id.custom_action_bar_button).performClick()
        assertEquals(main, launcher!!.follow())
    }

    /** The member name that the name step offers in its suggestion row, once the step has loaded. */
    private fun offeredName(name: Fragment): String =
        awaitUntil { name.requireView().findViewById<TextView>(R.id.helper_text).takeIf { it.isShown }?.text?.toString()?.takeIf { it.isNotEmpty() } }

    /** OK on the member name suggestion on screen. */
    private fun acceptSuggestion() = awaitUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing } }
        .getActionButton(DialogAction.POSITIVE).performClick()

    /** The page that [from] opened last: the terms page, or the privacy policy's language chooser. */
    private fun opens(from: FragmentActivity, terms: Boolean) {
        val page = started(from)
        if (terms) {
            val web = shadowOf(Robolectric.buildActivity(BasicActivity::class.java, page).setup().get().findViewById<WebView>(R.id.webView))
            awaitUntil { web.lastLoadedUrl?.takeIf { "pa=tnc" in it } }
        } else {
            assertEquals(NewDialogDoubleLineTitlesActivity::class.java.name, page.component?.className)
            assertTrue(page.getBooleanExtra("others_is_from_privacy_policy", false))
        }
    }

    /**
     * From the launcher to the last onboarding step's account sheet: start, data opt-in, welcome, then a goal
     * to keep the weight (or to lose [loseKg] kg), male (or female), 82 kg, 178 cm, born 12 May 1990 (or the answers given),
     * active, the region shown (or the one that [pickRegion] picks).
     */
    private fun answerTheSteps(
        registration: RegistrationActivity = startRegistration().also { tap(shown<MixedRegistrationFragment>(it), R.id.first_row) },
        loseKg: String? = null, female: Boolean = false, weightKg: String = "82", heightCm: String = "178",
        born: java.time.LocalDate = java.time.LocalDate.of(1990, 5, 12),
        optIn: Boolean = true,
        pickRegion: (RegistrationActivity) -> Unit = { tap(shown<RegistrationRegionFragment>(it), R.id.right_block) },
    ): RegistrationActivity {
        if (optIn) openDialog(registration).requireDialog().findViewById<View>(R.id.agreeButton).performClick()
        tap(shown<RegistrationWelcomeFragment>(registration), R.id.next_button)
        tap(shown<RdiGoalRegistrationFragment>(registration), if (loseKg == null) R.id.third_tile else R.id.second_tile)
        tap(shown<RdiGoalRegistrationFragment>(registration), R.id.next_button)
        if (loseKg != null) {
            val goal = shown<RegistrationGoalWeightFragment>(registration).requireView()
            goal.findViewById<Spinner>(R.id.category_spinner).setSelection(0)
            idle()
            goal.findViewById<EditText>(R.id.search_input).setText(loseKg)
            tap(shown<RegistrationGoalWeightFragment>(registration), R.id.next_button)
        }
        tap(shown<GenderSelectionFragment>(registration), if (female) R.id.detail_image else R.id.detail_icon)
        tap(shown<GenderSelectionFragment>(registration), R.id.next_button)
        val weight = shown<RegistrationCurrentWeightFragment>(registration).requireView()
        weight.findViewById<Spinner>(R.id.category_spinner).setSelection(0)
        idle()
        weight.findViewById<EditText>(R.id.search_input).setText(weightKg)
        tap(shown<RegistrationCurrentWeightFragment>(registration), R.id.next_button)
        val height = shown<RegistrationHeightFragment>(registration).requireView()
        height.findViewById<Spinner>(R.id.measure_spinner).setSelection(0)
        idle()
        height.findViewById<EditText>(R.id.edit_text).setText(heightCm)
        tap(shown<RegistrationHeightFragment>(registration), R.id.next_button)
        shown<BirthdateFragment>(registration).requireView().findViewById<DatePicker>(R.id.date_picker).updateDate(born.year, born.monthValue - 1, born.dayOfMonth)
        tap(shown<BirthdateFragment>(registration), R.id.next_button)
        tap(shown<ActivityLevelFragment>(registration), R.id.activeRow)
        tap(shown<ActivityLevelFragment>(registration), R.id.next_button)
        pickRegion(registration)
        tap(shown<RegistrationRegionFragment>(registration), R.id.next_button)
        return registration
    }

    /** Google's account chooser that the last tap opened: its first account (or [account]) picked, or Back; its result handed back. */
    private fun chooseGoogleAccount(registration: FragmentActivity, pick: Boolean) = chooseGoogleAccount(registration, if (pick) "" else null)

    private fun chooseGoogleAccount(registration: FragmentActivity, account: String?) {
        idle()
        val request = shadowOf(registration).nextStartedActivityForResult
        // the chooser's intent as started, so that the launcher doesn't bring it up again
        shadowOf(registration).nextStartedActivity
        val chooser = Robolectric.buildActivity(com.google.android.gms.auth.api.signin.internal.SignInHubActivity::class.java, request.intent).setup().get()
        val names = (0 until chooser.listAdapter.count).map { chooser.listAdapter.getItem(it) }
        if (account != null) shadowOf(chooser.listView).performItemClick(maxOf(0, names.indexOf(account))) else chooser.onBackPressed()
        shadowOf(registration).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        idle()
    }

    /** From the launcher; [credentialsFirst]: the test's own call makes the server's onboarding configuration CredentialsFirst. */
    private fun startRegistration(credentialsFirst: Boolean = false): RegistrationActivity {
        if (credentialsFirst) credentialsFirst()
        val start = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val next = awaitUntil { shadowOf(start).nextStartedActivity }
        assertEquals(RegistrationActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(RegistrationActivity::class.java, next).setup().get().also { idle() }
    }

    /** The test's own call: the server's onboarding configuration answers CredentialsFirst. */
    private fun credentialsFirst() {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        @Suppress("UNCHECKED_CAST")
        val configs = store.javaClass.getDeclaredField("configs").apply { isAccessible = true }.get(store) as MutableMap<String, Any>
        @Suppress("UNCHECKED_CAST")
        (configs["onboarding"] as MutableMap<String, Any>)["flowVariant"] = "CredentialsFirst"
    }

    private fun started(activity: FragmentActivity): Intent = awaitUntil { shadowOf(activity).nextStartedActivity }

    /** The step on screen, once the navigation to it has run. */
    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): T {
        val deadline = System.currentTimeMillis() + 10_000
        var fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        while (!(fragment is T && fragment.isResumed && fragment.view != null) && System.currentTimeMillis() < deadline) {
            idle()
            fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        }
        assertTrue("not ${T::class.simpleName}: $fragment", fragment is T && fragment.view != null)
        return fragment as T
    }

    /**
     * Taps the row of [activity]'s Compose list that shows [text], laid out first (Robolectric draws no frames; Compose's test rule lays out so too),
     * scrolling the list down until it shows.
     */
    private fun tapRow(activity: android.app.Activity, text: String) {
        awaitUntil {
            val nodes = views(activity.window.decorView).filterIsInstance<RootForTest>().flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            nodes.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && SemanticsActions.OnClick in n.config }
                ?: null.also { nodes.firstOrNull { SemanticsActions.ScrollBy in it.config }?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, 400f) }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun openDialog(activity: FragmentActivity): DialogFragment = awaitUntil {
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull { it.dialog?.isShowing == true }
    }

    private fun input(fragment: Fragment, id: Int): EditText =
        fragment.requireView().findViewById<CustomTextInputLayout>(id).helper.editText

    private fun tap(fragment: Fragment, id: Int) {
        val view = fragment.requireView().findViewById<View>(id)
        assertTrue("$id not enabled on $fragment", view.isEnabled)
        view.performClick()
        idle()
    }

    /** Another device signs a member up, through the sign-up call as the app sends it. */
    private fun signUpElsewhere(email: String, memberName: String) = assertEquals(
        200, post("REGISTER_ACCOUNT", """{"email":"$email","memberName":"$memberName","password":"secret12"}""").first
    )

    /** A call to the server as another device sends it: its status and body. */
    private fun post(call: String, json: String): Pair<Int, String> {
        val connection = URI(backend.url(call)).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        val body = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream)
        return connection.responseCode to body.bufferedReader().readText()
    }

    /** Runs the main looper until [value] gives something: the app loads and sends off the main thread. */
    private fun <T> awaitUntil(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun idle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }
}
