/*
 * Runs end-to-end Robolectric tests. Each test signs up an account against a locally started
 * Backend, launches the app, hands pushes straight to
 * SelroBexFirebaseMessagingService.onMessageReceived, and drives the UI by clicking views and
 * pumping the main looper. The first test follows messages from the system notifications into the
 * inbox sheet, opens each one, and checks read state both on screen and through the application's
 * iterableHelper. The second test checks that the inbox list keeps its scroll position when a
 * width broadcast arrives. Backend and launcher are created fresh for every test.
 */
package com.selrobex.android.cores.core_services_impl

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.google.firebase.messaging.RemoteMessage
import com.selrobex.android.CounterApplication
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.testing.Launcher
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.server.Backend
import java.time.Duration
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Push messages reach the device's notifications and the app inbox, where one is opened. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class PushInboxTest {
    private lateinit var backend: Backend
    private lateinit var launcher: Launcher
    /**
     * This is a getter, so every use fetches the application context of the current test run.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        backend = Backend.start(Backend.DEFAULT_PORT)
        launcher = Launcher()
    }

    @After
    fun stop() {
        // Teardown runs in reverse order of setup: the launcher is closed first, then the backend
        // is stopped.
        launcher.close()
        backend.stop()
    }

    @Test
    fun pushesAreNotifiedAndKeptInTheInbox() {
        // An account must exist before the app launches, and signUp blocks until the registration
        // call completes.
        signUp("paul@example.com", "paul_pushes")
        val main = launcher.launch()
        // The service is built and created directly, so each push is delivered by calling
        // onMessageReceived rather than through a messaging connection.
        val service = Robolectric.buildService(SelroBexFirebaseMessagingService::class.java).create().get()
        // Two pushes with distinct message ids and titles are sent.
        for ((id, title) in listOf("m1" to "Weigh-in day", "m2" to "New recipes")) push(service, id, title)
        idle()
        // Robolectric's shadow NotificationManager keeps every notification posted, and each title
        // is read from the android.title extra.
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(setOf("Weigh-in day", "New recipes"), shown.map { it.extras.getString("android.title") }.toSet())

        // Me's bell opens the notification centre on the inbox, which lists both messages.
        main.findViewById<View>(R.id.fourthTabId).performClick()
        // Every click is followed by idle() so that fragment transactions and posted work finish
        // before the next lookup.
        idle()
        main.findViewById<View>(R.id.commonHeaderNotificationsGroup)!!.performClick()
        idle()
        // The sheet and its inbox fragment are found by tag, and each !! fails the test if that
        // fragment is not attached.
        val sheet = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("CyteRenBottomSheet")!!
        val list = sheet.childFragmentManager.findFragmentByTag("TalvaNexFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.talvaNexBody)
        // Titles are collected from the RecyclerView's laid-out child rows by gathering the text
        // of every TextView under each row.
        val titles = (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
        assertTrue(titles.containsAll(listOf("Weigh-in day", "New recipes")))

        // Opening a message shows its detail and marks it read in the inbox the app keeps.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "Weigh-in day" in texts(it) }
        // The click goes to the row's surfaceLayer view, not to the row itself.
        row.findViewById<View>(R.id.surfaceLayer).performClick()
        idle()
        assertTrue(sheet.childFragmentManager.findFragmentByTag("TalvaNexMessageDetailFragment")!!.isResumed)
        assertEquals("Weigh-in day", sheet.requireView().findViewById<TextView>(R.id.title).text.toString())
        // After one of the two messages has been opened, iterableHelper is expected to count one
        // unread message.
        assertEquals(1, runBlocking { (context as CounterApplication).iterableHelper.fetchUnreadInboxCount() })

        // The sheet's back button brings the inbox back under its own title; the other message is read the same way.
        val back = sheet.requireView().findViewById<View>(R.id.backButton)
        // The loop runs twice. The first pass leaves the Weigh-in detail and opens New recipes;
        // the second, with next null, leaves that detail and opens nothing.
        for (next in listOf("New recipes", null)) {
            assertTrue(back.isShown)
            back.performClick()
            idle()
            // The detail fragment may be removed or only hidden, and either passes, because the
            // check is only that it is not visible.
            assertTrue(list.isShown && sheet.childFragmentManager.findFragmentByTag("TalvaNexMessageDetailFragment")?.isVisible != true)
            assertEquals(context.getString(R.string.talvaNexTitle), sheet.requireView().findViewById<TextView>(R.id.title).text.toString())
            // The row is looked up again by its title, because the list's children can change
            // after returning from the detail.
            next?.let { title -> (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }.findViewById<View>(R.id.surfaceLayer).performClick() }
            idle()
        }
        // With both read, the bell shows nothing unread on Me and on Reports.
        sheet.requireView().findViewById<View>(R.id.closeButton).performClick()
        // The header on both the Me tab and the Reports tab is expected to show the no-unread
        // state.
        for (tab in listOf(R.id.fourthTabId, R.id.secondTabId)) {
            main.findViewById<View>(tab).performClick()
            idle()
            // shown walks the whole decor view, so any visible view with the id counts, and a
            // visible unread indicator anywhere fails the check.
            assertTrue("tab $tab", shown(main.window.decorView, R.id.commonHeaderNoUnreadNotifications) && !shown(main.window.decorView, R.id.commonHeaderHasUnreadNotifications))
        }
        // The inbox opened again from Me keeps both read: kept on the messages, no row shows its unread dot.
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        // shownView picks the visible header group, since the hierarchy may hold more than one
        // view with this id.
        shownView(main.window.decorView, R.id.commonHeaderNotificationsGroup)!!.performClick()
        idle()
        val again = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("CyteRenBottomSheet")!!
        again.requireView().findViewById<View>(R.id.inboxTab).performClick() // all read, the sheet opens on another tab
        idle()
        val rows = again.childFragmentManager.findFragmentByTag("TalvaNexFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.talvaNexBody).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        // Both titles must appear among the rows, and no row may show its prefixIcon dot.
        assertTrue("read rows with an unread dot", rows.flatMap { texts(it) }.containsAll(listOf("Weigh-in day", "New recipes")) && rows.none { it.findViewById<View>(R.id.prefixIcon).isShown })
        // The stored inbox is checked as well: the messages marked isRead must be exactly the two
        // that were opened.
        assertEquals(setOf("Weigh-in day", "New recipes"), runBlocking { (context as CounterApplication).iterableHelper.fetchInboxMessages() }.filter { it.isRead }.map { it.inboxMetadata.title }.toSet())
        again.requireView().findViewById<View>(R.id.closeButton).performClick()
        idle()

        // Two pushes that arrive while Me shows light its bell.
        for ((id, title) in listOf("m3" to "Hydration check", "m4" to "Weekend recipes")) push(service, id, title)
        idle()
        // The two new pushes arrive unread and the earlier two stay read, which gives a count of
        // 2.
        assertEquals(2, runBlocking { (context as CounterApplication).iterableHelper.fetchUnreadInboxCount() })
        assertTrue("Me's bell after the pushes", shown(main.window.decorView, R.id.commonHeaderHasUnreadNotifications) && !shown(main.window.decorView, R.id.commonHeaderNoUnreadNotifications))
    }

    /**
     * Fifteen pushes make a list that, once scrolled to its last index, must have a first visible
     * position above 0.
     */
    @Test
    fun inboxStaysWhereItWasScrolledWhenTheSheetMeasuresAgain() {
        signUp("rita@example.com", "rita_scrolls")
        val main = launcher.launch()
        val service = Robolectric.buildService(SelroBexFirebaseMessagingService::class.java).create().get()
        for (i in 1..15) push(service, "s$i", "Message $i")
        idle()
        main.findViewById<View>(R.id.fourthTabId).performClick()
        idle()
        main.findViewById<View>(R.id.commonHeaderNotificationsGroup)!!.performClick()
        idle()
        val sheet = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("CyteRenBottomSheet")!!
        val list = sheet.childFragmentManager.findFragmentByTag("TalvaNexFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.talvaNexBody)
        // Index 14 is the last of the fifteen messages, which take indices 0 to 14.
        list.scrollToPosition(14)
        idle()
        val first = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertTrue("scrolled down to $first", first > 0)

        // The sheet sends its header width again: the rows take it, the list stays where it was scrolled.
        BroadcastSupportHolder.broadcastSupport.broadcastIntent(
            context, Intent("intent_desired_width_changed").putExtra("desired_width", 200)
        )
        idle()
        assertEquals(first, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // The first laid-out row's right_options view is expected to take the broadcast width of
        // 200 as its layout width.
        assertEquals(200, list.getChildAt(0).findViewById<View>(R.id.right_options).layoutParams.width)
    }

    /**
     * Builds a RemoteMessage in the shape the service reads. The id goes both into the message id
     * and into the itbl JSON, and the title and body are sent as data entries.
     */
    private fun push(service: SelroBexFirebaseMessagingService, id: String, title: String) = service.onMessageReceived(
        RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId(id)
            .addData("itbl", "{\"messageId\":\"$id\"}").addData("title", title).addData("body", "$title body").build()
    )

    /**
     * Performs a depth-first search that returns the first view with the id that is also shown. A
     * hidden match does not stop the search, which continues into that view's children.
     */
    private fun shownView(v: View, id: Int): View? =
        if (v.id == id && v.isShown) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shownView(g.getChildAt(it), id) } }

    /**
     * Performs the same walk as shownView, but only reports whether such a view exists.
     */
    private fun shown(v: View, id: Int): Boolean = v.id == id && v.isShown || v is ViewGroup && (0 until v.childCount).any { shown(v.getChildAt(it), id) }

    /**
     * Gathers the text of every TextView under a view, in child order; leaf views of other kinds
     * contribute nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Runs 30 rounds, each advancing the main looper 50 ms of virtual time and running what is
     * due, then sleeping 10 ms of real time. That adds up to 1.5 s of looper time and gives
     * background threads a chance to post their results back.
     */
    private fun idle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Runs the onboarding call on Dispatchers.IO and keeps pumping the main looper while the call
     * is pending, so any work it posts to the main thread can run. The resulting account must come
     * back linked.
     */
    private fun signUp(email: String, name: String) {
        val job = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(arrayOf("email", email), arrayOf("memberName", name), arrayOf("password", "secret12"), arrayOf("countryCode", "US")),
            )
        }
        while (!job.isCompleted) idle()
        assertTrue(runBlocking { job.await() }.isLinked)
    }
}
