/*
 * Runs the app under Robolectric against a local Backend and checks that turning off the "Allow
 * comments" switch on the Compose settings screen reaches the server. Each test gets a fresh
 * server and launcher. It signs members up through CredentialsApi, then clicks from the Me tab's
 * header button into settings. The server's state is checked over plain HTTP by connect and
 * serverCall, which put the current member's c_id, c_s and c_d values ahead of every query.
 */
package com.selrobex.android.features.feature_community

import android.content.Context
import android.view.View
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.testing.UserSteps.awaitUntil
import com.selrobex.android.testing.UserSteps.idle
import com.selrobex.android.testing.UserSteps.onIo
import com.selrobex.android.testing.UserSteps.settle
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.server.Backend
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The community setting, from the Me tab's Settings, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class CommunitySettingsTest {
    /**
     * An empty rule launches no activity of its own; the settings screen is started through the
     * launcher, and the rule only searches whatever Compose content is showing.
     */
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
        // Settling comes first so that pending app work runs before the launcher closes and the
        // server stops.
        settle()
        launcher.close()
        backend.stop()
    }

    /** The member turns comments on her posts off in Settings' community section; the server keeps it, and refuses another member's comment. */
    @Test
    fun commentsTurnedOffInSettingsAreKeptByTheServer() {
        val ann = member("ann@example.com", "ann_comments")
        poster("meg@example.com", "meg_quiet", "Quiet week")
        // Meg's note is the only post at this point, so the first captured id is hers; for example
        // "<id>42</id>" gives "42". The !! fails the test if the feed holds no post.
        val post = Regex("<id>(\\d+)</id>").find(serverFeed())!!.groupValues[1]
        val main = launcher.launch() as FragmentActivity
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        var meTab: MeFragment? = null
        // The lambda stores each lookup in meTab, so the fragment found by the last successful
        // poll is the one used below; it must have credentials loaded before its header is
        // clicked.
        awaitUntil { meTab = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().firstOrNull(); meTab?.viewModel?.currentState?.credentials != null }
        meTab!!.requireView().findViewById<View>(R.id.commonHeaderCta).performClick()
        // follow returns the activity the click started; the !! fails the test if none was
        // started.
        launcher.follow()!!
        // Calling idle inside the condition runs the main looper between checks, for up to 30
        // seconds, until the settings content is composed.
        compose.waitUntil(30_000) { idle(); compose.onAllNodesWithText("Account details").fetchSemanticsNodes().isNotEmpty() }
        // The row is scrolled into place so its title and switch exist before their bounds are
        // read.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Allow comments"))
        idle()
        // The row's switch: the one level with its title.
        fun allowComments(): SemanticsNodeInteraction {
            val title = compose.onNodeWithText("Allow comments").fetchSemanticsNode().boundsInRoot
            val switches = compose.onAllNodes(isToggleable())
            // The switch chosen is the first one whose vertical centre falls inside the title's
            // top..bottom span; a title spanning y 400..440 picks a switch centred at 420. If none
            // matches, the index is -1 and the lookup fails.
            return switches[switches.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.center.y in title.top..title.bottom }]
        }
        // allowComments is called again after each action because the nodes can move or be
        // recomposed once the switch changes.
        allowComments().assertIsOn()
        allowComments().performClick()

        // Polls as the current member until the server's stored settings report comments off; the
        // switch is checked only after that.
        awaitUntil { serverCall(me(), "accountSettingsGet").contains("<allowcomments>false</allowcomments>") }
        allowComments().assertIsOff()
        assertTrue(serverFeed().contains("<journalcommentsallowed>false</journalcommentsallowed>"))
        // connect is used here instead of serverCall because serverCall asserts a 200, while this
        // call should be refused with 403.
        assertEquals(403, connect(ann, "newsFeedAction", "action" to "comment", "id" to post, "comment" to "Hi").responseCode)
    }

    /** Signs [name] up through the app's own sign-up; the app keeps the last one signed up as its member. */
    private fun member(email: String, name: String): Credentials {
        val linked = onIo {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        assertTrue(linked.isLinked)
        // Returns the credentials stored by this sign-up, so later calls act as this member.
        return runBlocking { Credentials.load(context) }!!
    }

    /** Another member, who posts a journal note to the feed from their own device. */
    private fun poster(email: String, name: String, note: String) = member(email, name).also {
        // Records the note as the member just signed up, through the registration resource, with
        // their own credentials.
        serverCall(it, "registration", "action" to "recordJournal", "notes" to note)
    }

    private fun me() = runBlocking { Credentials.load(context) }!!

    private fun serverFeed() = serverCall(me(), "newsFeed")

    private fun connect(member: Credentials, resource: String, vararg params: Pair<String, Any>): HttpURLConnection {
        // Each value is turned into text and URL-encoded as UTF-8; "Hi there" becomes "Hi+there".
        fun enc(v: Any?) = URLEncoder.encode(v.toString(), "UTF-8")
        // The three credential parameters always come first, followed by the caller's pairs in the
        // order given.
        val query = (listOf("c_id" to member.idParamValue(), "c_s" to member.sParamValue(), "c_d" to member.dParamValue()) + params)
            .joinToString("&") { (k, v) -> "$k=${enc(v)}" }
        return URI(backend.url(resource) + "?" + query).toURL().openConnection() as HttpURLConnection
    }

    private fun serverCall(member: Credentials, resource: String, vararg params: Pair<String, Any>): String {
        val connection = connect(member, resource, *params)
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.responseCode)
        return connection.inputStream.bufferedReader().readText()
    }
}
