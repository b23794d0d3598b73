package com.selrobex.android.ui.rating_survey

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.idle
import com.selrobex.android.testing.UserSteps.nodes
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.tapText
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.rating_survey.domain.RatingSurveyType
import com.selrobex.android.ui.rating_survey.ui.FpsRatingSurveyFragment
import com.selrobex.server.Backend
import com.selrobex.android.ui.activity.SuperhumanActivity
import android.view.View
import app.factories.WidgetComponentProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrobex.android.ApplicationLaunchHistory
import com.selrobex.android.RemoteConfigKeys
import com.selrobex.android.ui.activity.GuestUserSurveyActivity
import com.selrobex.android.ui.fragments.NpsSurveyFragment
import com.selrobex.android.ui.presenters.NpsSurveyPresenter
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import java.time.LocalDate
import kotlinx.coroutines.delay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rating survey that a member's link triggers (a "free 14 days" campaign link opens the FPS survey): the member
 * rates the app, gives a reason, submits, and the server gets the answer with its trigger and the member's details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class SurveyJobsTest {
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
    fun aLinkTriggersTheRatingSurveyAndItsAnswerReachesTheServer() {
        signUp("sue@example.com", "sue_survey", gender = 1, birthYear = 1990)
        assertTrue(launcher.launch() is BottomNavigationActivity)

        // The link opens the main screen on its last tab, then the survey over it.
        var survey = launcher.open(Intent(Intent.ACTION_VIEW, Uri.parse("selrobex://fpssurvey?trigger=free14days")))
        while (survey !is SuperhumanActivity) survey = launcher.follow() ?: error("no survey over $survey")
        awaitUntil { survey.supportFragmentManager.fragments.any { it is FpsRatingSurveyFragment && it.view != null } }

        // Rates 8 of 10, goes on to the reason and submits it.
        tapText(survey, "8")
        tapText(survey, context.getString(R.string.rating_survey_next))
        awaitUntil { nodes(survey).any { it.config.getOrNull(SemanticsActions.SetText) != null } }
        nodes(survey).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Logging is quick, recipes could be more"))
        idle()
        tapText(survey, context.getString(R.string.rating_survey_submit))

        awaitUntil { logs("survey").isNotEmpty() }
        val answer = logs("survey").single()
        assertEquals(RatingSurveyType.FPS.identifier, answer["identifier"])
        // The rating as its index (8 of 10 is 7), the reason, and the link's trigger.
        val options = (answer["responsesOptions"] as List<*>).map { it as Map<*, *> }.single()
        assertEquals(listOf(7), (options["Options"] as List<*>).map { (it as Number).toInt() })
        val texts = (answer["responsesText"] as List<*>).map { it as Map<*, *> }.associate { it["Ordinal"].toString() to it["Text"] }
        assertEquals("Logging is quick, recipes could be more", texts["1"])
        assertEquals("free14days", texts["-10"])
        // The member's details: gender, birth year, the day the account was made.
        assertEquals(listOf("male", "1990", "${LocalDate.now()}T00:00:00Z"), listOf(texts["-6"], texts["-5"], texts["-3"]))
        awaitUntil { survey.isFinishing }
    }

    /**
     * The NPS survey that the app offers by itself, while Remote Config turns it on, to a member whose install is over a
     * week old and was opened three times this week: a refresh of the main screen brings up its bubble, which opens the survey;
     * the member rates, comments and submits, and the server gets the answer.
     */
    @Test
    fun theMainScreenOffersTheNpsSurveyAndItsAnswerReachesTheServer() {
        FirebaseRemoteConfig.getInstance().publish(mapOf(RemoteConfigKeys.INSTANCE.shouldShowNpsSurveyKey to true))
        signUp("nia@example.com", "nia_nps", gender = 0, birthYear = 1985)
        // Installed 8 days ago; this launch (counted by the app at its start) and two more this week.
        val store = WidgetComponentProvider().getUtilityHelper(context)
        onIo {
            while (store.getFirstLaunchDateInt(context) == 0 || store.getAppLaunchHistory(context) == "[]") delay(10)
            store.setFirstLaunchDateInt(context, Utils.getTodayDateInt() - 8)
            repeat(2) { ApplicationLaunchHistory.countAsNewLaunch(context) }
        }
        val main = launcher.launch() as BottomNavigationActivity

        // A refresh of the main screen (as after a weigh-in): the bubble grows in; tapped, it opens; its image opens the survey.
        BroadcastSupport.sendRefreshBroadcast(context)
        val sheet = main.findViewById<View>(R.id.bottom_sheet_root)
        val (bubble, card) = sheet.findViewById<View>(R.id.card_footer)!! to sheet.findViewById<View>(R.id.card_content)!!
        awaitUntil { bubble.isShown }
        bubble.performClick()
        awaitUntil { card.isShown }
        card.findViewById<View>(R.id.image)!!.performClick()
        val survey = launcher.follow() as GuestUserSurveyActivity
        val form = { survey.supportFragmentManager.fragments.filterIsInstance<NpsSurveyFragment>().single() }
        awaitUntil { form().binding?.primaryButton?.hasOnClickListeners() == true }

        // Next is off until a face is chosen; the fourth of five turns it on, then a comment, then submit.
        val binding = form().binding!!
        assertFalse(binding.primaryButton.isEnabled)
        survey.findViewById<View>(R.id.survey_tooltip_fourth_icon)!!.performClick()
        assertTrue(binding.primaryButton.isEnabled)
        binding.primaryButton.performClick()
        awaitUntil { form().getSurveyViewModel().npsScore == 1 }
        binding.commentInput.setText("Quick to log, more recipes please")
        binding.secondaryButton.performClick()
        awaitUntil { form().getSurveyViewModel().npsScore == 2 }
        binding.submitButton.performClick()

        awaitUntil { logs("survey").isNotEmpty() }
        val answer = logs("survey").single()
        assertEquals(NpsSurveyPresenter.SURVEY_IDENTIFIER, answer["identifier"])
        val options = (answer["responsesOptions"] as List<*>).map { it as Map<*, *> }.single()
        assertEquals(listOf(3), (options["Options"] as List<*>).map { (it as Number).toInt() })
        val texts = (answer["responsesText"] as List<*>).map { it as Map<*, *> }.associate { it["Ordinal"].toString() to it["Text"] }
        assertEquals("Quick to log, more recipes please", texts["1"])
        assertEquals(listOf("female", "1985", "${LocalDate.now()}T00:00:00Z"), listOf(texts["-6"], texts["-5"], texts["-3"]))
        awaitUntil { survey.isFinishing }
    }

    /** What the replacement server logged of [kind] (package-private there): read only by this test. */
    @Suppress("UNCHECKED_CAST")
    private fun logs(kind: String): List<Map<String, Any?>> {
        val store = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val logs = store.javaClass.getDeclaredField("logs").apply { isAccessible = true }.get(store) as Map<String, List<Map<String, Any?>>>
        synchronized(store) { return logs[kind].orEmpty().toList() }
    }

    /** Signs a member up with the gender (0 female, 1 male) and birth date that onboarding asks for. */
    private fun signUp(email: String, name: String, gender: Int, birthYear: Int) {
        assertTrue(onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US"),
                    arrayOf("gender", "$gender"), arrayOf("birthYear", "$birthYear"), arrayOf("birthMonth", "5"), arrayOf("birthDay", "14")),
            )
        }.isLinked)
    }
}
