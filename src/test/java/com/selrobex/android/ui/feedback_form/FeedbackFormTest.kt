package com.selrobex.android.ui.feedback_form

import android.content.Context
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.FileStoreManager
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_network.task.CredentialsLoginTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.idle
import com.selrobex.android.testing.UserSteps.nodes
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.testing.UserSteps.tapText
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.feedback_form.ui.FeedbackFormComposeFragment
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.util.Utils
import com.selrobex.server.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Feedback: My weight asks a member who weighed in lighter today whether they enjoy the app (the rating
 * prompt that the server's push settings turn on); "no", then "send feedback", opens the feedback form, whose
 * ratings and message the server keeps; the form thanks the member and closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class FeedbackFormTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val today = Utils.getTodayDateInt()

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
    fun aMemberAskedOnMyWeightSendsFeedbackThatTheServerKeeps() {
        // The rating prompt as the server's push settings have it: on, with no waiting days or counts.
        serverConfigs()["push"] = mapOf(
            "refreshFrequencyMins" to 60, "ratingEnabled" to true, "ratingMaxDisplayCount" to 2, "ratingMinInitialDelayDays" to 0,
            "ratingRepeatDelayDurationDays" to 0, "ratingMinLaunchCount" to 0, "ratingMinWeightHistoryDays" to 0,
            "ratingMinFoodsInLastTwoDays" to 0,
        )
        // Joined three days ago at 82 kg; weighs 80.5 kg today.
        val params = listOf<Array<String?>>(
            arrayOf("email", "fay@example.com"), arrayOf("memberName", "fay_feedback"), arrayOf("password", "secret12"),
            arrayOf("countryCode", "US"), arrayOf("currentWeightKg", "82"), arrayOf("goalWeightKg", "75"), arrayOf("heightCm", "170"),
        )
        onIo {
            CommunicationHelper.CredentialsApi.register(context, RegisterAccountMapper().toRegisterAccountDTO(params, today - 3), null, null)
            assertTrue((CredentialsLoginTask(null, null, context, "fay@example.com", "secret12").backgroundWork() as RemoteOpResult).isSuccessful)
            Account.save(context, 80.5, 75.0, "", today)
        }
        // Push settings fetched before this server's were set (at the app's start, or an earlier app's late fetch, each on a
        // plain thread) are not this install's: once those fetches end, they are dropped, and the app fetches this server's.
        awaitUntil { Thread.getAllStackTraces().values.none { stack -> stack.any { it.className.endsWith("AbstractAsyncDomainObject\$RemoteGetter") } } }
        FileStoreManager.deleteAll(context, "fs_settings.xml")
        PushSettings::class.java.getDeclaredField("facade").apply { isAccessible = true }.get(null)
            .let { it.javaClass.getMethod("clearInstance").invoke(it) }
        awaitUntil { onIo { PushSettings.getPushSettings(context).isRatingEnabled() } }

        // Me → My weight: the prompt asks; "no" offers feedback, which opens the form.
        val main = launcher.launch() as BottomNavigationActivity
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
        awaitUntil { me.viewModel.currentState?.credentials != null }
        me.requireView().findViewById<View>(R.id.my_weight_holder).findViewById<View>(R.id.surfaceLayer).performClick()
        val myWeight = launcher.follow()!!
        awaitUntil { myWeight.findViewById<View>(R.id.general_question_block)?.isShown == true }
        myWeight.findViewById<View>(R.id.question_no_button)!!.performClick()
        awaitUntil { myWeight.findViewById<View>(R.id.feedback_question_block)!!.isShown }
        myWeight.findViewById<View>(R.id.send_feedback_button)!!.performClick()
        val form = launcher.follow()!!
        awaitUntil { form is androidx.fragment.app.FragmentActivity && form.supportFragmentManager.fragments.any { it is FeedbackFormComposeFragment && it.view != null } }

        // The ratings as they stand (5 each) and a message, sent.
        awaitUntil { nodes(form).any { it.config.getOrNull(SemanticsActions.SetText) != null } }
        nodes(form).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("A weekly weight chart would help"))
        idle()
        tapText(form, context.getString(R.string.submit))

        awaitUntil { logs("feedback").isNotEmpty() }
        val feedback = logs("feedback").single()
        assertEquals("A weekly weight chart would help", feedback["comments"])
        assertEquals(listOf("5", "5", "5", "5"), listOf("easytousepoint", "helpachievegoalpoint", "hasallfeaturespoint", "fastReliablePoint").map { feedback[it] })
        awaitUntil { form.isFinishing }
        assertEquals(context.getString(R.string.feedbackFormMessage), ShadowToast.getTextOfLatestToast())
    }

    private fun store(): Any = Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)

    /** The configurations the replacement server publishes (package-private there): set only by this test. */
    @Suppress("UNCHECKED_CAST")
    private fun serverConfigs(): MutableMap<String, Any> =
        store().javaClass.getDeclaredField("configs").apply { isAccessible = true }.get(store()) as MutableMap<String, Any>

    /** What the replacement server logged of [kind] (package-private there): read only by this test. */
    @Suppress("UNCHECKED_CAST")
    private fun logs(kind: String): List<Map<String, Any?>> {
        val store = store()
        val logs = store.javaClass.getDeclaredField("logs").apply { isAccessible = true }.get(store) as Map<String, List<Map<String, Any?>>>
        synchronized(store) { return logs[kind].orEmpty().toList() }
    }
}
